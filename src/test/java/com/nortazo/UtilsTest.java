/*
 * Calls Utils directly, without a screen, feeding edge inputs such as blank lines, short or
 * impossible dates, foreign hosts and null, and asserts the exact output of each.
 */
package com.nortazo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.nortazo.classes.Utils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Utils' conversions the screens rely on: HTML text without its trailing blank lines, the display
 * date, the YouTube id and the image scaled down for upload.
 */
public class UtilsTest extends AppTest {

    @Test
    public void htmlKeepsItsStylesAndLosesTrailingBlankLines() {
        CharSequence text = Utils.removeTrailingWhiteLines(Utils.fromHtml("<b>Summit</b> centre<br><br>\n<p> </p>"));
        assertEquals("Summit centre", text.toString());
        StyleSpan[] bold = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // "Summit" has six characters, so a span ending at 6 covers just the bold word.
        assertEquals(6, ((Spanned) text).getSpanEnd(bold[0]));
        // Spaces inside the text stay; only the trailing whitespace after the last non-blank line
        // goes, including the space after "b".
        assertEquals("a\n b", Utils.removeTrailingWhiteLines("a\n b \n\t").toString());
        assertEquals("", Utils.removeTrailingWhiteLines(" \n").toString());
    }

    @Test
    public void serverDatesAreShownAsDayMonthYear() {
        assertEquals("05 Mar 2019", Utils.checkAndConvertDateString("2019-03-05 22:10:00", "appReading"));
        // A date without a time is returned as given, and an impossible 30 February is returned as
        // given too, not rolled over.
        assertEquals("2019-03-05", Utils.checkAndConvertDateString("2019-03-05", "appReading"));
        assertEquals("2019-02-30 10:00:00", Utils.checkAndConvertDateString("2019-02-30 10:00:00", "appReading"));
        assertNull(Utils.checkAndConvertDateString(null, "appReading"));
    }

    @Test
    public void youtubeIdOfEachLinkForm() {
        String id = "Zt4Kp9mW3xQ";
        assertEquals(id, Utils.extractYoutubeId(context(), "https://www.youtube.com/watch?v=" + id));
        assertEquals(id, Utils.extractYoutubeId(context(), "https://m.youtube.com/watch?feature=share&v=" + id + "&t=5"));
        assertEquals(id, Utils.extractYoutubeId(context(), "https://youtu.be/" + id));
        assertEquals(id, Utils.extractYoutubeId(context(), "https://www.youtube.com/embed/" + id));
        // A watch link on another host gives null even with a v parameter.
        assertNull(Utils.extractYoutubeId(context(), "https://example.com/watch?v=" + id));
        assertNull(Utils.extractYoutubeId(context(), null));
    }

    @Test
    public void imagesAreScaledDownToFitTheUploadSize() throws Exception {
        File big = new File(context().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            // 1836 × 1224 is 3:2; the expected 612 × 408 is a third of each side, keeping that
            // ratio.
            Bitmap.createBitmap(1836, 1224, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // compressImage returns the path of the file it wrote, which is decoded back to read its
        // size.
        Bitmap scaled = BitmapFactory.decodeFile(Utils.compressImage(big.getPath()));
        assertEquals(612, scaled.getWidth());
        assertEquals(408, scaled.getHeight());
    }
}
