/*
 * Marks emoji in a string with spans that draw them in an emoji font bundled as an asset, for
 * Android releases before API 17; from API 17 on, ensure hands the input back unchanged. ensure
 * walks the text one char at a time, joins surrogate pairs into code points, asks isEmoji whether
 * each code point is in its fixed list and puts a CustomTypefaceSpan over each match. The span's
 * Typeface comes from FontProvider, which loads it once and keeps it in a static field shared by
 * every later call. CustomTypefaceSpan swaps the paint's typeface for both measuring and drawing,
 * and it fakes any bold or italic that the emoji font lacks.
 */
package com.nortazo.classes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class AndroidEmoji {

    /**
     * Returns a CharSequence so the spanned builder can go straight to a TextView. The plain input
     * comes back on newer releases or when the input is null.
     */
    public static CharSequence ensure(final String input, Context context) {
        // From JELLY_BEAN_MR1 (API 17) on, the text is returned without spans, so the bundled font
        // is never loaded there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return input;

        // The null check comes after the version check, so null is handed back on every release.
        if (input == null)
            return input;

        // The char array is scanned while spans go onto a builder built from the same text, so
        // char indices and span positions match one to one.
        final char[] chars = input.toCharArray();
        final SpannableStringBuilder emojifiedText = new SpannableStringBuilder(input);

        // Each code point is handled once: a high surrogate is skipped and dealt with together
        // with the low surrogate that follows it.
        for (int i = 0; i < chars.length; i++) {
            if (Character.isHighSurrogate(chars[i])) {
                continue;
            }
            int emoji;
            boolean advance = false;
            // A low surrogate counts only when the char before it is its matching high half; a
            // lone low surrogate, or one at index 0, is skipped and gets no span.
            if (Character.isLowSurrogate(chars[i])) {
                if (i > 0 && Character.isSurrogatePair(chars[i - 1], chars[i])) {
                    // For example, the pair 55357, 56833 gives (55357 - 55296) * 1024 + (56833 -
                    // 56320) + 65536 = 62464 + 513 + 65536 = 128513.
                    emoji = Character.toCodePoint(chars[i - 1], chars[i]);
                    // advance records that the code point began one char back, so the span starts
                    // at i - 1 and covers both halves. For "a" followed by that pair, the loop
                    // skips i = 1 and spans chars 1 to 3 when i = 2.
                    advance = true;
                } else {
                    continue;
                }
            } else {
                // A char outside the surrogate ranges is its own code point, at most 65535, so
                // only list values up to 65535 can match here.
                emoji = chars[i];
            }

            // The font provider is only touched once a match is found, so text without emoji never
            // loads the font asset. With SPAN_EXCLUSIVE_EXCLUSIVE, text typed on either side of
            // an emoji stays out of its span and keeps its own typeface.
            if (isEmoji(emoji))
                emojifiedText.setSpan(new CustomTypefaceSpan(FontProvider.getInstance(context).getFontEmoji()), advance ? i - 1 : i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // With no matches, the builder holds the text with no spans added.
        return emojifiedText;
    }

    /**
     * Loads the emoji Typeface from the app's assets once and keeps it in a static instance, so
     * every span that ensure creates shares that one Typeface.
     */
    private static class FontProvider {

        /**
         * Path relative to the assets folder, as createFromAsset expects.
         */
        public static final String PATH_EMOJI = "fonts/AndroidEmoji.ttf";
        /**
         * Set by the first getInstance call and never cleared, so the font stays loaded for the
         * life of the process.
         */
        public static FontProvider mInstance;
        public Typeface mFontEmoji;

        /**
         * Keeps only the Typeface, not the context it read the assets from.
         */
        public FontProvider(Context context) {
            mFontEmoji = Typeface.createFromAsset(context.getAssets(), PATH_EMOJI);
        }

        public static FontProvider getInstance(Context context) {
            // The instance is built from the application context, whatever context the caller
            // passed, and ensure asks for it only once a match is found.
            if (mInstance == null)
                mInstance = new FontProvider(context.getApplicationContext());
            return mInstance;
        }

        public Typeface getFontEmoji() {
            return mFontEmoji;
        }
    }

    /**
     * As a MetricAffectingSpan it changes the paint used for layout as well as for drawing, and
     * here it only swaps the typeface and adds faked styles.
     */
    private static class CustomTypefaceSpan extends MetricAffectingSpan {
       public final Typeface mTypeface;

        public CustomTypefaceSpan(final Typeface typeface) {
            mTypeface = typeface;
        }

        /**
         * Runs on every paint the span touches and reads the paint's current typeface before
         * replacing it, so the faking below depends on the style the surrounding text had.
         */
        private void apply(final Paint paint) {
            Typeface old = paint.getTypeface();
            // A paint with no typeface is treated as plain style.
            final int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
            // fakeStyle keeps the style bits the old typeface had and the emoji font lacks. With
            // BOLD 1 and ITALIC 2, an old style of 3 over a font of style 0 gives 3, so both
            // effects apply; over a font of style 1 it gives 3 & ~1 = 2, so only the skew applies.
            final int fakeStyle = oldStyle & ~mTypeface.getStyle();

            if ((fakeStyle & Typeface.BOLD) != 0)
                paint.setFakeBoldText(true);

            // The negative skew slants the glyphs to the right.
            if ((fakeStyle & Typeface.ITALIC) != 0)
                paint.setTextSkewX(-0.25f);

            // The typeface is set last, so the checks above read the style of the previous
            // typeface.
            paint.setTypeface(mTypeface);
        }

        @Override
        public void updateDrawState(final TextPaint drawState) {
            apply(drawState);
        }

        /**
         * Measuring gets the same change as drawing, so the width measured for layout matches what
         * is drawn; changing only one side would measure emoji in one font and draw them in
         * another.
         */
        @Override
        public void updateMeasureState(final TextPaint paint) {
            apply(paint);
        }
    }

    /**
     * Tests one code point against a fixed list with a chain of equality checks and no ranges, so
     * a code point next to a listed one matches only if it is listed itself.
     */
    public static boolean isEmoji(final int emoji) {
        // Values above 65535 can match only after ensure has joined a surrogate pair; the rest
        // match single chars. A value listed more than once changes nothing, since || stops at the
        // first equal term. Covering another character means adding a term here.
        return emoji == 169
                || emoji == 174
                || emoji == 8194
                || emoji == 8195
                || emoji == 8197
                || emoji == 8252
                || emoji == 8265
                || emoji == 8482
                || emoji == 8505
                || emoji == 8596
                || emoji == 8597
                || emoji == 8598
                || emoji == 8599
                || emoji == 8600
                || emoji == 8601
                || emoji == 8617
                || emoji == 8618
                || emoji == 8986
                || emoji == 8987
                || emoji == 9193
                || emoji == 9194
                || emoji == 9195
                || emoji == 9196
                || emoji == 9200
                || emoji == 9203
                || emoji == 9410
                || emoji == 9642
                || emoji == 9643
                || emoji == 9654
                || emoji == 9664
                || emoji == 9723
                || emoji == 9724
                || emoji == 9725
                || emoji == 9726
                || emoji == 9728
                || emoji == 9729
                || emoji == 9742
                || emoji == 9745
                || emoji == 9748
                || emoji == 9749
                || emoji == 9757
                || emoji == 9786
                || emoji == 9800
                || emoji == 9801
                || emoji == 9802
                || emoji == 9803
                || emoji == 9804
                || emoji == 9805
                || emoji == 9806
                || emoji == 9807
                || emoji == 9808
                || emoji == 9809
                || emoji == 9810
                || emoji == 9811
                || emoji == 9824
                || emoji == 9827
                || emoji == 9829
                || emoji == 9830
                || emoji == 9832
                || emoji == 9851
                || emoji == 9855
                || emoji == 9875
                || emoji == 9888
                || emoji == 9889
                || emoji == 9898
                || emoji == 9899
                || emoji == 9917
                || emoji == 9918
                || emoji == 9924
                || emoji == 9925
                || emoji == 9934
                || emoji == 9940
                || emoji == 9962
                || emoji == 9970
                || emoji == 9971
                || emoji == 9973
                || emoji == 9978
                || emoji == 9981
                || emoji == 9986
                || emoji == 9989
                || emoji == 9992
                || emoji == 9993
                || emoji == 9994
                || emoji == 9995
                || emoji == 9996
                || emoji == 9999
                || emoji == 10002
                || emoji == 10004
                || emoji == 10006
                || emoji == 10024
                || emoji == 10035
                || emoji == 10036
                || emoji == 10052
                || emoji == 10055
                || emoji == 10060
                || emoji == 10062
                || emoji == 10067
                || emoji == 10068
                || emoji == 10069
                || emoji == 10071
                || emoji == 10084
                || emoji == 10133
                || emoji == 10134
                || emoji == 10135
                || emoji == 10145
                || emoji == 10160
                || emoji == 10548
                || emoji == 10549
                || emoji == 11013
                || emoji == 11014
                || emoji == 11015
                || emoji == 11035
                || emoji == 11036
                || emoji == 11088
                || emoji == 11093
                || emoji == 12336
                || emoji == 12349
                || emoji == 12951
                || emoji == 12953
                || emoji == 126980
                || emoji == 127183
                || emoji == 127344
                || emoji == 127345
                || emoji == 127358
                || emoji == 127359
                || emoji == 127374
                || emoji == 127377
                || emoji == 127378
                || emoji == 127379
                || emoji == 127380
                || emoji == 127381
                || emoji == 127382
                || emoji == 127383
                || emoji == 127384
                || emoji == 127385
                || emoji == 127386
                || emoji == 127464
                || emoji == 127475
                || emoji == 127465
                || emoji == 127466
                || emoji == 127466
                || emoji == 127480
                || emoji == 127467
                || emoji == 127479
                || emoji == 127468
                || emoji == 127463
                || emoji == 127470
                || emoji == 127481
                || emoji == 127471
                || emoji == 127477
                || emoji == 127472
                || emoji == 127479
                || emoji == 127479
                || emoji == 127482
                || emoji == 127482
                || emoji == 127480
                || emoji == 127489
                || emoji == 127490
                || emoji == 127514
                || emoji == 127535
                || emoji == 127538
                || emoji == 127539
                || emoji == 127540
                || emoji == 127541
                || emoji == 127542
                || emoji == 127543
                || emoji == 127544
                || emoji == 127545
                || emoji == 127546
                || emoji == 127568
                || emoji == 127569
                || emoji == 127744
                || emoji == 127745
                || emoji == 127746
                || emoji == 127747
                || emoji == 127748
                || emoji == 127749
                || emoji == 127750
                || emoji == 127751
                || emoji == 127752
                || emoji == 127753
                || emoji == 127754
                || emoji == 127755
                || emoji == 127756
                || emoji == 127759
                || emoji == 127761
                || emoji == 127763
                || emoji == 127764
                || emoji == 127765
                || emoji == 127769
                || emoji == 127771
                || emoji == 127775
                || emoji == 127776
                || emoji == 127792
                || emoji == 127793
                || emoji == 127796
                || emoji == 127797
                || emoji == 127799
                || emoji == 127800
                || emoji == 127801
                || emoji == 127802
                || emoji == 127803
                || emoji == 127804
                || emoji == 127805
                || emoji == 127806
                || emoji == 127807
                || emoji == 127808
                || emoji == 127809
                || emoji == 127810
                || emoji == 127811
                || emoji == 127812
                || emoji == 127813
                || emoji == 127814
                || emoji == 127815
                || emoji == 127816
                || emoji == 127817
                || emoji == 127818
                || emoji == 127820
                || emoji == 127821
                || emoji == 127822
                || emoji == 127823
                || emoji == 127825
                || emoji == 127826
                || emoji == 127827
                || emoji == 127828
                || emoji == 127829
                || emoji == 127830
                || emoji == 127831
                || emoji == 127832
                || emoji == 127833
                || emoji == 127834
                || emoji == 127835
                || emoji == 127836
                || emoji == 127837
                || emoji == 127838
                || emoji == 127839
                || emoji == 127840
                || emoji == 127841
                || emoji == 127842
                || emoji == 127843
                || emoji == 127844
                || emoji == 127845
                || emoji == 127846
                || emoji == 127847
                || emoji == 127848
                || emoji == 127849
                || emoji == 127850
                || emoji == 127851
                || emoji == 127852
                || emoji == 127853
                || emoji == 127854
                || emoji == 127855
                || emoji == 127856
                || emoji == 127857
                || emoji == 127858
                || emoji == 127859
                || emoji == 127860
                || emoji == 127861
                || emoji == 127862
                || emoji == 127863
                || emoji == 127864
                || emoji == 127865
                || emoji == 127866
                || emoji == 127867
                || emoji == 127872
                || emoji == 127873
                || emoji == 127874
                || emoji == 127875
                || emoji == 127876
                || emoji == 127877
                || emoji == 127878
                || emoji == 127879
                || emoji == 127880
                || emoji == 127881
                || emoji == 127882
                || emoji == 127883
                || emoji == 127884
                || emoji == 127885
                || emoji == 127886
                || emoji == 127887
                || emoji == 127888
                || emoji == 127889
                || emoji == 127890
                || emoji == 127891
                || emoji == 127904
                || emoji == 127905
                || emoji == 127906
                || emoji == 127907
                || emoji == 127908
                || emoji == 127909
                || emoji == 127910
                || emoji == 127911
                || emoji == 127912
                || emoji == 127913
                || emoji == 127914
                || emoji == 127915
                || emoji == 127916
                || emoji == 127917
                || emoji == 127918
                || emoji == 127919
                || emoji == 127920
                || emoji == 127921
                || emoji == 127922
                || emoji == 127923
                || emoji == 127924
                || emoji == 127925
                || emoji == 127926
                || emoji == 127927
                || emoji == 127928
                || emoji == 127929
                || emoji == 127930
                || emoji == 127931
                || emoji == 127932
                || emoji == 127933
                || emoji == 127934
                || emoji == 127935
                || emoji == 127936
                || emoji == 127937
                || emoji == 127938
                || emoji == 127939
                || emoji == 127940
                || emoji == 127942
                || emoji == 127944
                || emoji == 127946
                || emoji == 127968
                || emoji == 127969
                || emoji == 127970
                || emoji == 127971
                || emoji == 127973
                || emoji == 127974
                || emoji == 127975
                || emoji == 127976
                || emoji == 127977
                || emoji == 127978
                || emoji == 127979
                || emoji == 127980
                || emoji == 127981
                || emoji == 127982
                || emoji == 127983
                || emoji == 127984
                || emoji == 128012
                || emoji == 128013
                || emoji == 128014
                || emoji == 128017
                || emoji == 128018
                || emoji == 128020
                || emoji == 128023
                || emoji == 128024
                || emoji == 128025
                || emoji == 128026
                || emoji == 128027
                || emoji == 128028
                || emoji == 128029
                || emoji == 128030
                || emoji == 128031
                || emoji == 128032
                || emoji == 128033
                || emoji == 128034
                || emoji == 128035
                || emoji == 128036
                || emoji == 128037
                || emoji == 128038
                || emoji == 128039
                || emoji == 128040
                || emoji == 128041
                || emoji == 128043
                || emoji == 128044
                || emoji == 128045
                || emoji == 128046
                || emoji == 128047
                || emoji == 128048
                || emoji == 128049
                || emoji == 128050
                || emoji == 128051
                || emoji == 128052
                || emoji == 128053
                || emoji == 128054
                || emoji == 128055
                || emoji == 128056
                || emoji == 128057
                || emoji == 128058
                || emoji == 128059
                || emoji == 128060
                || emoji == 128061
                || emoji == 128062
                || emoji == 128064
                || emoji == 128066
                || emoji == 128067
                || emoji == 128068
                || emoji == 128069
                || emoji == 128070
                || emoji == 128071
                || emoji == 128072
                || emoji == 128073
                || emoji == 128074
                || emoji == 128075
                || emoji == 128076
                || emoji == 128077
                || emoji == 128078
                || emoji == 128079
                || emoji == 128080
                || emoji == 128081
                || emoji == 128082
                || emoji == 128083
                || emoji == 128084
                || emoji == 128085
                || emoji == 128086
                || emoji == 128087
                || emoji == 128088
                || emoji == 128089
                || emoji == 128090
                || emoji == 128091
                || emoji == 128092
                || emoji == 128093
                || emoji == 128094
                || emoji == 128095
                || emoji == 128096
                || emoji == 128097
                || emoji == 128098
                || emoji == 128099
                || emoji == 128100
                || emoji == 128102
                || emoji == 128103
                || emoji == 128104
                || emoji == 128105
                || emoji == 128106
                || emoji == 128107
                || emoji == 128110
                || emoji == 128111
                || emoji == 128112
                || emoji == 128113
                || emoji == 128114
                || emoji == 128115
                || emoji == 128116
                || emoji == 128117
                || emoji == 128118
                || emoji == 128119
                || emoji == 128120
                || emoji == 128121
                || emoji == 128122
                || emoji == 128123
                || emoji == 128124
                || emoji == 128125
                || emoji == 128126
                || emoji == 128127
                || emoji == 128128
                || emoji == 128129
                || emoji == 128130
                || emoji == 128131
                || emoji == 128132
                || emoji == 128133
                || emoji == 128134
                || emoji == 128135
                || emoji == 128136
                || emoji == 128137
                || emoji == 128138
                || emoji == 128139
                || emoji == 128140
                || emoji == 128141
                || emoji == 128142
                || emoji == 128143
                || emoji == 128144
                || emoji == 128145
                || emoji == 128146
                || emoji == 128147
                || emoji == 128148
                || emoji == 128149
                || emoji == 128150
                || emoji == 128151
                || emoji == 128152
                || emoji == 128153
                || emoji == 128154
                || emoji == 128155
                || emoji == 128156
                || emoji == 128157
                || emoji == 128158
                || emoji == 128159
                || emoji == 128160
                || emoji == 128161
                || emoji == 128162
                || emoji == 128163
                || emoji == 128164
                || emoji == 128165
                || emoji == 128166
                || emoji == 128167
                || emoji == 128168
                || emoji == 128169
                || emoji == 128170
                || emoji == 128171
                || emoji == 128172
                || emoji == 128174
                || emoji == 128175
                || emoji == 128176
                || emoji == 128177
                || emoji == 128178
                || emoji == 128179
                || emoji == 128180
                || emoji == 128181
                || emoji == 128184
                || emoji == 128185
                || emoji == 128186
                || emoji == 128187
                || emoji == 128188
                || emoji == 128189
                || emoji == 128190
                || emoji == 128191
                || emoji == 128192
                || emoji == 128193
                || emoji == 128194
                || emoji == 128195
                || emoji == 128196
                || emoji == 128197
                || emoji == 128198
                || emoji == 128199
                || emoji == 128200
                || emoji == 128201
                || emoji == 128202
                || emoji == 128203
                || emoji == 128204
                || emoji == 128205
                || emoji == 128206
                || emoji == 128207
                || emoji == 128208
                || emoji == 128209
                || emoji == 128210
                || emoji == 128211
                || emoji == 128212
                || emoji == 128213
                || emoji == 128214
                || emoji == 128215
                || emoji == 128216
                || emoji == 128217
                || emoji == 128218
                || emoji == 128219
                || emoji == 128220
                || emoji == 128221
                || emoji == 128222
                || emoji == 128223
                || emoji == 128224
                || emoji == 128225
                || emoji == 128226
                || emoji == 128227
                || emoji == 128228
                || emoji == 128229
                || emoji == 128230
                || emoji == 128231
                || emoji == 128232
                || emoji == 128233
                || emoji == 128234
                || emoji == 128235
                || emoji == 128238
                || emoji == 128240
                || emoji == 128241
                || emoji == 128242
                || emoji == 128243
                || emoji == 128244
                || emoji == 128246
                || emoji == 128247
                || emoji == 128249
                || emoji == 128250
                || emoji == 128251
                || emoji == 128252
                || emoji == 128259
                || emoji == 128266
                || emoji == 128267
                || emoji == 128268
                || emoji == 128269
                || emoji == 128270
                || emoji == 128271
                || emoji == 128272
                || emoji == 128273
                || emoji == 128274
                || emoji == 128275
                || emoji == 128276
                || emoji == 128278
                || emoji == 128279
                || emoji == 128280
                || emoji == 128281
                || emoji == 128282
                || emoji == 128283
                || emoji == 128284
                || emoji == 128285
                || emoji == 128286
                || emoji == 128287
                || emoji == 128288
                || emoji == 128289
                || emoji == 128290
                || emoji == 128291
                || emoji == 128292
                || emoji == 128293
                || emoji == 128294
                || emoji == 128295
                || emoji == 128296
                || emoji == 128297
                || emoji == 128298
                || emoji == 128299
                || emoji == 128302
                || emoji == 128303
                || emoji == 128304
                || emoji == 128305
                || emoji == 128306
                || emoji == 128307
                || emoji == 128308
                || emoji == 128309
                || emoji == 128310
                || emoji == 128311
                || emoji == 128312
                || emoji == 128313
                || emoji == 128314
                || emoji == 128315
                || emoji == 128316
                || emoji == 128317
                || emoji == 128336
                || emoji == 128337
                || emoji == 128338
                || emoji == 128339
                || emoji == 128340
                || emoji == 128341
                || emoji == 128342
                || emoji == 128343
                || emoji == 128344
                || emoji == 128345
                || emoji == 128346
                || emoji == 128347
                || emoji == 128507
                || emoji == 128508
                || emoji == 128509
                || emoji == 128510
                || emoji == 128511
                || emoji == 128513
                || emoji == 128514
                || emoji == 128515
                || emoji == 128516
                || emoji == 128517
                || emoji == 128518
                || emoji == 128521
                || emoji == 128522
                || emoji == 128523
                || emoji == 128524
                || emoji == 128525
                || emoji == 128527
                || emoji == 128530
                || emoji == 128531
                || emoji == 128532
                || emoji == 128534
                || emoji == 128536
                || emoji == 128538
                || emoji == 128540
                || emoji == 128541
                || emoji == 128542
                || emoji == 128544
                || emoji == 128545
                || emoji == 128546
                || emoji == 128547
                || emoji == 128548
                || emoji == 128549
                || emoji == 128552
                || emoji == 128553
                || emoji == 128554
                || emoji == 128555
                || emoji == 128557
                || emoji == 128560
                || emoji == 128561
                || emoji == 128562
                || emoji == 128563
                || emoji == 128565
                || emoji == 128567
                || emoji == 128568
                || emoji == 128569
                || emoji == 128570
                || emoji == 128571
                || emoji == 128572
                || emoji == 128573
                || emoji == 128574
                || emoji == 128575
                || emoji == 128576
                || emoji == 128581
                || emoji == 128582
                || emoji == 128583
                || emoji == 128584
                || emoji == 128585
                || emoji == 128586
                || emoji == 128587
                || emoji == 128588
                || emoji == 128589
                || emoji == 128590
                || emoji == 128591
                || emoji == 128640
                || emoji == 128643
                || emoji == 128644
                || emoji == 128645
                || emoji == 128647
                || emoji == 128649
                || emoji == 128652
                || emoji == 128655
                || emoji == 128657
                || emoji == 128658
                || emoji == 128659
                || emoji == 128661
                || emoji == 128663
                || emoji == 128665
                || emoji == 128666
                || emoji == 128674
                || emoji == 128676
                || emoji == 128677
                || emoji == 128679
                || emoji == 128680
                || emoji == 128681
                || emoji == 128682
                || emoji == 128683
                || emoji == 128684
                || emoji == 128685
                || emoji == 128690
                || emoji == 128694
                || emoji == 128697
                || emoji == 128698
                || emoji == 128699
                || emoji == 128700
                || emoji == 128701
                || emoji == 128702
                || emoji == 128704;
    }
}
