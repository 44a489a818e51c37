/*
 * These tests fix the accept and reject rules of the string checks: phone numbers, email
 * addresses, blank text, emoji, and the 18-character ID card number with its date and check
 * character.
 */
package cn.jalmenia.dgdj.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(StringUtils.isPhoneNumber("13800138000"));
        assertTrue(StringUtils.isPhoneNumber("19912345678"));
        // A second digit of 2 is rejected, even though the length is right.
        assertFalse(StringUtils.isPhoneNumber("12800138000"));
        // Ten digits here and twelve on the next line are both rejected.
        assertFalse(StringUtils.isPhoneNumber("1380013800"));
        assertFalse(StringUtils.isPhoneNumber("138001380001"));
        assertFalse(StringUtils.isPhoneNumber("1380013800a"));
        // Null gives false instead of throwing.
        assertFalse(StringUtils.isPhoneNumber(null));
    }

    @Test
    public void emailNeedsNameAtAndDottedDomain() {
        assertTrue(StringUtils.isEmail("li.ming@party-org.cn"));
        assertFalse(StringUtils.isEmail("li.ming@party"));
        assertFalse(StringUtils.isEmail("li ming@party.cn"));
        // An address with nothing before the @ is rejected.
        assertFalse(StringUtils.isEmail("@party.cn"));
    }

    @Test
    public void blankIsEmptyAndEmojiIsFound() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty("  "));
        assertFalse(StringUtils.isEmpty("党建"));
        // The emoji is written as a surrogate pair, and it is found after an ordinary character.
        assertTrue(StringUtils.containsEmoji("好\uD83D\uDE00"));
        // A single character from the Basic Multilingual Plane is also counted as an emoji.
        assertTrue(StringUtils.containsEmoji("\u2600"));
        assertFalse(StringUtils.containsEmoji("评论内容，abc 123"));
    }

    @Test
    public void idCardNeedsRealDateAndCheckCharacter() throws Exception {
        assertTrue(IdCardValidator.validate("11010519491231002X"));
        assertTrue(IdCardValidator.validate("11010519491231002x"));
        // This is the same number with check character 1 in place of X, so it fails.
        assertFalse(IdCardValidator.validate("110105194912310021"));
        // The month 13 is not a real date.
        assertFalse(IdCardValidator.validate("110105194913310027"));
        assertFalse(IdCardValidator.validate("1101051949123100"));
    }
}
