package com.example.administrator.myapplicationmd5;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * Stand-in for the native xmtClient library (not shipped, and no host here can load it): the host
 * (Robolectric) uses this shadow for test.getInfoMD5, which gives the MD5 hex digest of its input.
 */
@Implements(test.class)
public class ShadowTest {
    @Implementation
    protected static String getInfoMD5(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
