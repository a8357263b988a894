/*
 * Tests parts of the library that need no server: the text round trip and expiry of BeltatroToken,
 * the message BeltatroHttpException takes from an error body, the extension lookup in MimeTypeUtil
 * and the token check in apiCall. Robolectric supplies the Android Context that BeltatroPrivateAPI
 * takes.
 */
package com.beltatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltatro.android.client.HttpResponse;
import com.beltatro.android.client.exception.BeltatroHttpException;
import com.beltatro.android.client.exception.BeltatroTokenException;
import com.beltatro.android.client.models.BeltatroToken;
import com.beltatro.android.client.models.TokenResponse;
import com.beltatro.android.util.MimeTypeUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void tokenReadsBackItsTextAndHidesAnExpiredAccessToken() {
        // A token is written to text and rebuilt from it, and both the access and the refresh
        // values survive the trip.
        BeltatroToken token = new BeltatroToken(new BeltatroToken("access", "refresh", 3600)
                .toSerializedString());
        assertEquals("access", token.getAccessToken());
        assertEquals("refresh", token.getRefreshToken());

        BeltatroToken expired = new BeltatroToken("access", "refresh", -1);
        assertTrue(expired.isTokenExpired());
        // Once expired, the token hides its access value and returns null instead.
        assertNull(expired.getAccessToken());
    }

    @Test
    public void tokenRefusesEmptyOrMalformedText() {
        assertEquals("The string can not be empty",
                     assertThrows(IllegalArgumentException.class,
                                  () -> new BeltatroToken("")).getMessage());
        // A string in the wrong shape, such as these two fields, is refused with its own message,
        // separate from the one for an empty string.
        assertEquals("The string is not a serialized Beltatro Token",
                     assertThrows(IllegalArgumentException.class,
                                  () -> new BeltatroToken("access;refresh")).getMessage());
    }

    @Test
    public void httpExceptionMessageIsTheErrorDescriptionOrTheText() {
        String json = "{\"error\":\"invalid_code\",\"error_description\":\"Wrong code\"}";
        // A JSON body with error_description gives that field as the message, plain text gives the
        // text itself, and a null body gives a null message.
        assertEquals("Wrong code", new BeltatroHttpException(400, "Bad Request", json).getMessage());
        assertEquals("Gateway down", new BeltatroHttpException(502, "Bad Gateway", "Gateway down")
                .getMessage());
        assertNull(new BeltatroHttpException(500, "Server Error", null).getMessage());
    }

    @Test
    public void mimeTypeFollowsTheExtension() throws ParseException {
        assertEquals("image/gif", MimeTypeUtil.getMimeType("http://host/a.gif"));
        assertEquals("image/jpeg", MimeTypeUtil.getMimeType("http://host/a.jpeg"));
        assertEquals("image/pjpeg", MimeTypeUtil.getMimeType("http://host/a.pjpeg"));
        assertEquals("image/jpeg", MimeTypeUtil.getMimeType("http://host/a.jpg"));
        assertEquals("image/png", MimeTypeUtil.getMimeType("http://host/a.png"));
        // The extension is matched regardless of case, so ".PNG" also gives image/png.
        assertEquals("image/png", MimeTypeUtil.getMimeType("http://host/Photo.PNG"));
        // An extension not in the table throws the checked ParseException rather than falling back
        // to a default.
        assertThrows(ParseException.class, () -> MimeTypeUtil.getMimeType("http://host/a.bmp"));
    }

    @Test
    public void callWithoutAnUnexpiredTokenThrows() {
        BeltatroPrivateAPI api = new BeltatroPrivateAPI(RuntimeEnvironment.getApplication(),
                                                        "client", "secret");
        // The api holds no token yet, so the call throws before any request is attempted; no
        // server is running for it to reach.
        assertThrows(BeltatroTokenException.class, () -> api.passwordResetSucceeded());

        TokenResponse expired = new Gson().fromJson("{\"access_token\":\"a\",\"expires_in\":-1}",
                                                    TokenResponse.class);
        // The test can call the protected method because it sits in the same package. expires_in
        // of -1 stores a token that has already expired.
        api.updateBeltatroToken(new HttpResponse<TokenResponse>(200, "OK", null, expired));
        assertThrows(BeltatroTokenException.class, () -> api.passwordResetSucceeded());
    }
}
