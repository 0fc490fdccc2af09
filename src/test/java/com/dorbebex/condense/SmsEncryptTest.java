package com.dorbebex.condense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SmsEncryptTest {

    @Test
    public void decryptsWhatItEncryptedWithTheSameKey() {
        String text = "明天上午九点开会";
        // as SendMessageService seals a private message: no numbers, the user's key or the default one
        for (String key : new String[] {null, "secret7"}) {
            // Both number arguments are null on each side; decryption returns the text only when
            // given the same key it was sealed with.
            String sealed = SmsEncrypt.encrypt(text, null, null, key);
            assertNotEquals(text, sealed);
            assertEquals(text, SmsEncrypt.decryption(sealed, null, null, key));
        }
    }
}
