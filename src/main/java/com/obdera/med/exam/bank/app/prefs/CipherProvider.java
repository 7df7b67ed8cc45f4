/*
 * Empty security provider registered under the name "MedCipher" at version 1.0; it adds no
 * algorithms.
 */
package com.obdera.med.exam.bank.app.prefs;

import java.security.Provider;

/**
 * DesCipher注册的加密提供者; 不提供算法, DES由系统自带的提供者实现.
 */
public class CipherProvider extends Provider {

	public CipherProvider() {
		super("MedCipher", 1.0, "DES for DesCipher");
	}
}
