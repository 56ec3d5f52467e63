/*
 * Declares an empty class with no fields or methods.
 */
package com.vallalor.protocol.rx;

public class IHttp {
}
