/*
 * Maps print speeds 0 to 9, plus an unset marker of -1, to constants that are looked up from
 * strings.
 */
package com.printer.poslibrary.enumerate;

import android.text.TextUtils;

public enum SpeedEnum {
	SPEED_NOT_SET(-1),
	SPEED_0(0),
	SPEED_1(1),
	SPEED_2(2),
	SPEED_3(3),
	SPEED_4(4),
	SPEED_5(5),
	SPEED_6(6),
	SPEED_7(7),
	SPEED_8(8),
	SPEED_9(9);
	
	private int value = 0;

	private SpeedEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	public static SpeedEnum getEnumByString(String speedNum){
		SpeedEnum speedEnum=SPEED_NOT_SET;
		// Only strings of one character are parsed: "7" gives SPEED_7, while null, "" or "12" give
		// SPEED_NOT_SET, and a non-digit such as "x" throws NumberFormatException.
		if(!TextUtils.isEmpty(speedNum)&&speedNum.length()<=1){
			int speedInt=Integer.parseInt(speedNum);
			for(int i=0;i<values().length;i++){
				if(speedInt==values()[i].value){
					speedEnum=values()[i];
					break;
				}
			}
		}
		return speedEnum;
	}

}
