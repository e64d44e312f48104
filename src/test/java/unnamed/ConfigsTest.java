/*
 * Checks config parsing and value holders: SecurityConfig.fromJson on lenient JSON with unquoted
 * keys and on broken input, RenderConfig's builder with its defaults, and the text layout of
 * VerifyResult.toString.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigsTest {
    @Test
    public void securityConfigParsesKeysAndSwitchesOnlyAtOne() {
        // securityMMLimitAnd is 5000000000, beyond int range, so the parsed field must keep it as
        // a long.
        SecurityConfig c = SecurityConfig.fromJson("{securityEnable:1,securityAudioRecordLength:30,"
                + "asrAudioRecordLength:20,securityMMControl:2,securityMMLimitAnd:5000000000,securityErrorLogClose:1}");
        assertTrue(c.isSecurityEnabled());
        // securityMMControl is 2, not 1, so this switch stays off even though the key is present.
        assertFalse(c.isMMControlEnabled());
        assertTrue(c.isErrorLogClosed());
        assertEquals(30, c.securityAudioRecordLength);
        assertEquals(20, c.asrAudioRecordLength);
        assertEquals(5000000000L, c.securityMMLimit);
        // A key missing from valid JSON reads as 0, unlike the 3600 kept when parsing fails.
        assertEquals(0, c.securityUpdateTime);
    }

    @Test
    public void brokenSecurityJsonKeepsDefaults() {
        // Truncated JSON makes parsing fail, and every field keeps its default value.
        SecurityConfig c = SecurityConfig.fromJson("{securityEnable:");
        assertFalse(c.isSecurityEnabled());
        assertEquals(3600, c.securityUpdateTime);
    }

    @Test
    public void renderConfigTakesEachValueFromTheBuilder() {
        // url and radius are builder fields set directly; options left unset come out true, as the
        // shadow and transparency checks show.
        RenderConfig.Builder b = new RenderConfig.Builder().setClipEnabled(false).setHasAlpha(false);
        b.url = "u";
        b.radius = 4;
        RenderConfig c = b.build();
        assertFalse(c.isClipEnabled());
        assertTrue(c.isShadowEnabled());
        assertFalse(c.isHasAlpha());
        assertTrue(c.isHasTransparency());
        assertEquals("u", c.getUrl());
        assertEquals(4, c.getRadius());
        // The builder is reused: d sees the later changes, while c, built earlier, keeps clip off,
        // so each build takes the values present when it is called.
        RenderConfig d = b.setClipEnabled(true).setShadowEnabled(false).build();
        assertTrue(d.isClipEnabled());
        assertFalse(d.isShadowEnabled());
        assertFalse(c.isClipEnabled());
    }

    @Test
    public void verifyResultText() {
        VerifyResult r = new VerifyResult();
        r.setOrderNo("A1");
        r.setSuccess(true);
        r.setDomain("pay");
        r.setCode("0");
        r.setDesc("ok");
        // String fields are printed quoted, and a reason that was never set prints as ''.
        assertEquals("VerifyResult{orderNo=A1, mIsSuccess=true, mDomain='pay', mCode='0', mDesc='ok', mReason=''}",
                r.toString());
    }
}
