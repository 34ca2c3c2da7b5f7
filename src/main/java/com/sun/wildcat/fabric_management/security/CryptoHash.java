/*
 * Wraps one MD5 MessageDigest in a single instance created when the class loads. Callers can hash
 * strings or bytes and compare digests without looking up the algorithm. The digest object is
 * static and reused by every computeHash call.
 */
package com.sun.wildcat.fabric_management.security;

import java.security.MessageDigest;

public class CryptoHash
{
    //
    // create immutable singleton
    public static final CryptoHash instance = new CryptoHash();

    //
    // reference to hashing algorithm
    private static MessageDigest mDigest;


    private CryptoHash()
    {
	try {
	    mDigest = MessageDigest.getInstance("MD5");
	}
	catch (Exception e) {
	    // A missing MD5 provider surfaces as a RuntimeException during class initialization.
	    throw new RuntimeException("MD5 not supported!");
	}
    }

    public byte[] computeHash(String input)
    {
	// getBytes uses the platform default charset, so non-ASCII text can hash differently across
	// platforms.
	return computeHash(input.getBytes());
    }

    public byte[] computeHash(byte[] input)
    {
	return mDigest.digest(input);
    }

    public byte[] getNullStringHash()
    {
	return computeHash("");
    }

    public boolean isEqual(byte[] digA, byte[] digB)
    {
	return MessageDigest.isEqual(digA, digB);
    }

}
