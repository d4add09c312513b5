/*
 * Keeps one shared list of PrinterObserver instances that callers add to, remove from or clear;
 * getObservers returns that same list, not a copy.
 */
package com.printer.poslibrary.observer;

import java.util.ArrayList;

/**
 * 打印机观察者管理
 */
public class PrinterObserverManager {
    private static final PrinterObserverManager ourInstance = new PrinterObserverManager();
    private ArrayList<PrinterObserver>observers;

    public static PrinterObserverManager getInstance() {
        return ourInstance;
    }

    private PrinterObserverManager() {
        observers=new ArrayList<PrinterObserver>();
    }

    public void add(PrinterObserver Observer){
        observers.add(Observer);
    }

    /**
     * Drops only the first equal entry, so an observer added twice stays registered once.
     */
    public void remove(PrinterObserver Observer){
        observers.remove(Observer);
    }

    public void clear(){
        observers.clear();
    }

    public ArrayList<PrinterObserver> getObservers(){
        return observers;
    }
}
