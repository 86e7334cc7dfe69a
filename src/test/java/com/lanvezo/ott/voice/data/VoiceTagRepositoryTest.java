/*
 * Checks the word lists a VoiceRegBag registers per command: the word, its prefixed forms and the
 * spoken reading of trailing digits. Also checks the repository's episode and pause name checks.
 */
package com.lanvezo.ott.voice.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvezo.ott.voice.base.VoiceRegBag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The words the screens register for their commands, with the prefixes and spoken numbers. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTagRepositoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theEpisodeBagHasItsCommandsWithPrefixesAndTheNamesMatchTheirCommands() {
        VoiceRegBag bag = VoiceTagRepository.getInstance().getEpisodeRegBag(app);
        // Not every command gets prefixes: "选集" registers only itself, while "下一集" is followed by
        // three prefixed forms.
        assertEquals(Arrays.asList("选集"), bag.getCommands().get("选集"));
        assertEquals(Arrays.asList("下一集", "打开下一集", "进入下一集", "我想看下一集"), bag.getCommands().get("下一集"));
        assertTrue(VoiceTagRepository.getInstance().isPieceNext(app, "下一集"));
        assertTrue(VoiceTagRepository.getInstance().isPause(app, "暂停"));
    }

    @Test
    public void aWordEndingInDigitsIsAlsoRegisteredWithItsChineseNumber() {
        // A digit word registers eight entries: four written forms, then the same four with 12
        // read as 十二, so subList(4, 8) is the spoken set.
        assertEquals(Arrays.asList("第十二", "打开第十二", "进入第十二", "我想看第十二"), words("第12").subList(4, 8));
        assertEquals("CCTV十", words("CCTV10").get(4));
        // Place-value readings mark an inner zero with 零 (105, 2005), while five digits and a
        // leading zero are read digit by digit.
        assertEquals("一百零五", words("105").get(4));
        assertEquals("二千零五", words("2005").get(4));
        assertEquals("频道一二三四五", words("频道12345").get(4));
        assertEquals("零七", words("07").get(4));
        // No digits, so only the word and its three prefixed forms.
        assertEquals(4, words("Harbor Lights").size());
    }

    private static List<String> words(String keyword) {
        return new VoiceRegBag(keyword, keyword).getCommands().values().iterator().next();
    }
}
