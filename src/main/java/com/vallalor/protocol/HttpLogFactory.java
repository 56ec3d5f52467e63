/*
 * Lazily creates one shared CtsiLog behind a synchronized accessor.
 */
package com.vallalor.protocol;

public class HttpLogFactory {

	private static CtsiLog log;
	
	public synchronized static CtsiLog log() {
		if(log == null) {
			log = new CtsiLog();
		}
		return log;
	}
}
