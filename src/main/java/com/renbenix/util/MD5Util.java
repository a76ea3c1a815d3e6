/*
 * Computes the MD5 digest of a byte array with java.security.MessageDigest and returns the raw 16
 * bytes, not hex text.
 */
package com.renbenix.util;

import java.security.MessageDigest;

public class MD5Util {
  
    /**   
    * MD5加密   
    */    
    public static byte[] MD5(byte[] data){   
        //拿到一个MD5转换器,如果想使用SHA-1或SHA-256，则传入SHA-1,SHA-256   
        byte[] bytes=null;
        
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");   
            messageDigest.update(data);   
            bytes = messageDigest.digest();   
        } catch (Exception e) {   
            e.printStackTrace();                
        }   
          
        // bytes stays null when getInstance or digest throws, so callers receive null instead of
        // an exception.
        return bytes;   
    }
}
