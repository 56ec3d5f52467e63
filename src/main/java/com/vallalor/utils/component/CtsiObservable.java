package com.vallalor.utils.component;

import java.util.Observable;

/**
 * Observable that always delivers: each notify marks it changed first.
 */
public class CtsiObservable extends Observable {

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
