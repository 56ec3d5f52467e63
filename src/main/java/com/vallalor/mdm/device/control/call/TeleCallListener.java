/*
 * Callbacks that TeleCallManager fires for raw call states and for transitions it derives from its
 * recent state history.
 */
package com.vallalor.mdm.device.control.call;

public interface TeleCallListener {
	void idle();
	void ring(String telephone);
	void hook();
	void offline_initiative(String telephone);
	void offline_passive(String telephone);
	void refuse_passive(String telephone);
	void online(String telephone);
	void unresponse_initiative(String telephone);
	void offline(String telephone);
}
