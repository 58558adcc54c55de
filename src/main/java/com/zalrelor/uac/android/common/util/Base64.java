package com.zalrelor.uac.android.common.util;

/**
 * The SDK's Base64 is commons-codec's: encodeBase64 / decodeBase64 come from there.
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
