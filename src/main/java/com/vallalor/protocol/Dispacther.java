/*
 * Declares one package-visible ExecutorService field and no behaviour.
 */
package com.vallalor.protocol;

import java.util.concurrent.ExecutorService;

public class Dispacther {
	ExecutorService executorService;
}
