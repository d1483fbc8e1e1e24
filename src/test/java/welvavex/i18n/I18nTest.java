/*
 * Checks, for every language in `I18n.LANGUAGES`, that each key in the private `INDEX_TO_KEY`
 * table translates to something other than the key itself. It also checks that formatted messages
 * contain their arguments. The table is read by reflection, and the shared language is put back
 * afterwards.
 */
package welvavex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

class I18nTest {

    // Keys of INDEX_TO_KEY that no window reads, so the files leave them out.
    private static final List<String> UNUSED = List.of("menu_hint", "dlg_new_title", "dlg_cancel");

    @Test
    void everyLanguageTranslatesEveryKeyTheWindowsRead() throws Exception {
        Field f = I18n.class.getDeclaredField("INDEX_TO_KEY");
        f.setAccessible(true);
        // The field is static, so `get` takes null. Entries that are null are skipped below.
        String[] keys = (String[]) f.get(null);
        I18n i18n = I18n.getInstance();
        String before = i18n.getCurrentLanguage();
        try {
            // The count of 15 pins the size of the language list.
            assertEquals(15, I18n.LANGUAGES.size());
            for (String language : I18n.LANGUAGES.keySet()) {
                i18n.setLanguage(language);
                for (String key : keys)
                    if (key != null && !UNUSED.contains(key))
                        assertNotEquals(key, i18n.t(key), language + " lacks " + key);
                assertTrue(i18n.t("lbl_errors", 7).contains("7"), language);
                assertTrue(i18n.t("win_errors", 7).contains("7"), language);
                assertTrue(i18n.t("win_time", "12:34").contains("12:34"), language);
            }
        } finally {
            // The language lives in a singleton shared with other tests, so it is restored in
            // `finally` even when an assertion fails.
            i18n.setLanguage(before);
        }
    }
}
