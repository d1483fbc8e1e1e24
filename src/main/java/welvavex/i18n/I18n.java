package welvavex.i18n;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

// ─────────────────────────────────────────────────────────────────────────────
// welvaVex – I18n
// Traductions lues depuis les fichiers XML/TRANSLATIONS_XXX.XML
//
// Usage :
//   String text = I18n.getInstance().t("app_title");
//   setLanguage("English"); // nom affiche
//
// Tags XML utilises : TRA_INDEX (entier), TRA_TEXTE
// Les codes de langue correspondent aux fichiers :
//   FRA, GBR, DEU, ESP, ITA, NEE, POL, POR, ARA, CHI, JAP, RUS, SUE, GRE, COR
// ─────────────────────────────────────────────────────────────────────────────
public class I18n {

    // ── Correspondance TRA_INDEX → cle ─────────────────────────────────────────
    // Les cles utilisent uniquement [a-z0-9_].
    // Le texte reel est dans le XML, la cle est technique.
    private static final String[] INDEX_TO_KEY = {
        /* 0  */ null,
        /* 1  */ "app_title",
        /* 2  */ "menu_game",
        /* 3  */ "menu_new_game",
        /* 4  */ "menu_difficulty",
        /* 5  */ "menu_quit",
        /* 6  */ "menu_help",
        /* 7  */ "menu_hint",
        /* 8  */ "menu_rules",
        /* 9  */ "menu_about",
        /* 10 */ "diff_easy",
        /* 11 */ "diff_medium",
        /* 12 */ "diff_hard",
        /* 13 */ "lbl_difficulty",
        /* 14 */ "lbl_time",
        /* 15 */ "lbl_errors",
        /* 16 */ "lbl_digits",
        /* 17 */ "lbl_actions",
        /* 18 */ "btn_erase",
        /* 19 */ "btn_hint",
        /* 20 */ "btn_verify",
        /* 21 */ "btn_new",
        /* 22 */ "dlg_new_choose",
        /* 23 */ "dlg_new_title",
        /* 24 */ "dlg_cancel",
        /* 25 */ "rules_title",
        /* 26 */ "win_title",
        /* 27 */ "win_congrats",
        /* 28 */ "win_solved",
        /* 29 */ "win_errors",
        /* 30 */ "win_time",
        /* 31 */ "menu_language",
        /* 32 */ "about_title",
        /* 33 */ "about_ok",
        /* 34 */ "about_desc",
        /* 35 */ "about_app_label",
        /* 36 */ "about_version_label",
        /* 37 */ "about_author_label",
        /* 38 */ "about_devwith_label",
        /* 39 */ "about_java_label",
        /* 40 */ "about_os_label",
        /* 41 */ "menu_online_help",
        /* 42 */ "menu_forum",
        /* 43 */ "menu_tutorials",
        // Règles du jeu (index 44-57)
        /* 44 */ "rules_goal_title",
        /* 45 */ "rules_goal_desc",
        /* 46 */ "rules_rules_title",
        /* 47 */ "rules_rule_row",
        /* 48 */ "rules_rule_col",
        /* 49 */ "rules_rule_block",
        /* 50 */ "rules_how_title",
        /* 51 */ "rules_how_click",
        /* 52 */ "rules_how_delete",
        /* 53 */ "rules_how_hint",
        /* 54 */ "rules_how_verify",
        /* 55 */ "rules_diff_title",
        /* 56 */ "rules_diff_desc",
        /* 57 */ "rules_close",
    };

    // ── Nom affiche de la langue coreenne ───────────────────────────────────
    private static final String KOREAN = "\uD55C\uAD6D\uC5B4"; // "한국어"

    // Noto Sans CJK — Linux locations
    private static final String[] KOREAN_FONT_FILES = {
        "/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc",
        "/usr/share/fonts/truetype/noto/NotoSansCJKkr-Regular.otf",
        "/usr/share/fonts/noto-cjk/NotoSansCJK-Regular.ttc",
        // macOS system font
        "/System/Library/Fonts/AppleSDGothicNeo.ttc",
        // Windows
        "C:/Windows/Fonts/malgun.ttf",
    };

    // Families to try after loading files
    private static final String[] KOREAN_FONT_CANDIDATES = {
        "Noto Sans CJK KR", "Noto Serif CJK KR",
        "Malgun Gothic", "Apple SD Gothic Neo",
        "NanumGothic", "UnDotum", "Dialog",
    };

    private static String koreanFontFamily = null;

    /** If {@code text} contains no Hangul, return {@code base}.
        Otherwise return a new font with the same style/size from a family that covers Korean. */
    public static Font getKoreanAwareFont(String text, Font base) {
        // A null text counts as having no Hangul and returns base unchanged.
        if (!containsKorean(text)) return base;
        return new Font(resolveKoreanFontFamily(), base.getStyle(), base.getSize());
    }

    private static boolean containsKorean(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(s.charAt(i));
            // Checks per UTF-16 char; Hangul blocks lie in the Basic Multilingual Plane, so
            // surrogate pairs never match.
            if (block == Character.UnicodeBlock.HANGUL_SYLLABLES
             || block == Character.UnicodeBlock.HANGUL_JAMO
             || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO)
                return true;
        }
        return false;
    }

    public static final Map<String, String> LANGUAGES = new LinkedHashMap<>();

    static {
        // Runs once at class initialisation, before any instance exists, because the constructor
        // and setLanguage both look codes up in LANGUAGES.
        loadLanguages();
    }

    private static void loadLanguages() {
        InputStream is = null;
        try {
            is = I18n.class.getResourceAsStream("/XML/LANGUAGES.XML");
            if (is == null) {
                File f = new File("XML/LANGUAGES.XML");
                // Classpath lookup first, then a path relative to the working directory.
                if (f.exists()) is = new FileInputStream(f);
            }
            if (is == null) { loadDefaultLanguages(); return; }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External entities and DTD loading are turned off so parsing never reaches outside
            // the given file; an unsupported feature throws and sends us to the defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            // Trier par LAN_INDEX et dedupliquer
            java.util.TreeMap<Integer, String[]> byIndex = new java.util.TreeMap<>();
            NodeList records = doc.getElementsByTagName("RECORD");
            for (int i = 0; i < records.getLength(); i++) {
                org.w3c.dom.Element rec = (org.w3c.dom.Element) records.item(i);
                String idxStr = getTagText(rec, "LAN_INDEX");
                String code   = getTagText(rec, "LAN_CODE");
                String country= getTagText(rec, "LAN_COUNTRY");
                // Records lacking any of the three tags, or with an empty value, are skipped; a
                // non-numeric LAN_INDEX is ignored too.
                if (!idxStr.isEmpty() && !code.isEmpty() && !country.isEmpty()) {
                    try {
                        int idx = Integer.parseInt(idxStr);
                        byIndex.put(idx, new String[]{country, code});
                    } catch (NumberFormatException ignored) {}
                }
            }
            // Remplir LANGUAGES dans l'ordre LAN_INDEX croissant
            for (String[] pair : byIndex.values()) {
                // LANGUAGES is a LinkedHashMap, so insertion order here is the order shown to
                // users; byIndex is a TreeMap, so entries arrive by ascending LAN_INDEX, and a
                // repeated LAN_INDEX keeps only its last record.
                LANGUAGES.put(pair[0], pair[1]);
            }
        } catch (Exception e) {
            // A parse error after some records were already put leaves those entries, and the
            // defaults are added on top; a display name already present is updated in place and
            // keeps its position.
            loadDefaultLanguages();
        } finally {
            // Closed on success and on an exception alike.
            if (is != null) try { is.close(); } catch (IOException ignored) {}
        }
    }

    private static void loadDefaultLanguages() {
        LANGUAGES.put("Deutsch",     "DEU");
        LANGUAGES.put("Español",     "ESP");
        LANGUAGES.put("Français",    "FRA");
        LANGUAGES.put("English",     "GBR");
        LANGUAGES.put("Italiano",    "ITA");
        LANGUAGES.put("Nederlands",  "NEE");
        LANGUAGES.put("Polski",      "POL");
        LANGUAGES.put("Português",   "POR");
        LANGUAGES.put("العربية",     "ARA");
        LANGUAGES.put("中文",         "CHI");
        LANGUAGES.put("日本語",       "JAP");
        LANGUAGES.put("Русский",     "RUS");
        LANGUAGES.put("Svenska",     "SUE");
        LANGUAGES.put("Ελληνικά",   "GRE");
        LANGUAGES.put(KOREAN,        "COR");
    }

    private static String getTagText(org.w3c.dom.Element parent, String tag) {
        NodeList nl = parent.getElementsByTagName(tag);
        // Returns the first matching descendant's text, trimmed, or an empty string when the tag
        // is absent, so callers test isEmpty instead of null.
        return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : "";
    }

    // ── Dictionnaire des traductions chargees ──────────────────────────────────
    private final Map<String, String> translations = new HashMap<>();

    // Langue par defaut
    private String currentLanguage = "Français";

    private static I18n instance;

    // ── Détection de la locale ────────────────────────────────────────────────
    /**
     * Retourne le code langue (ex. "FRA") correspondant à locale.getDefault().
     * Gère les variantes de script chinois (CN→CHI, TW/HK→CHI).
     * Retourne "FRA" comme défaut si rien ne correspond.
     */
    private static String detectLocaleCode() {
        java.util.Locale locale = java.util.Locale.getDefault();
        String lang    = locale.getLanguage().toLowerCase(java.util.Locale.ROOT); // ex. "zh", "fr"
        String country = locale.getCountry().toUpperCase(java.util.Locale.ROOT);  // ex. "CN", "TW"

        // Mapping spécifique langue+pays (pour zh_CN, zh_TW, zh_HK → chinois)
        Map<String, String> byLangCountry = new HashMap<>();
        byLangCountry.put("zh_CN", "CHI");
        byLangCountry.put("zh_TW", "CHI");
        byLangCountry.put("zh_HK", "CHI");
        // Anglais : GB, US, AU, CA
        byLangCountry.put("en_GB", "GBR");
        byLangCountry.put("en_US", "GBR");
        byLangCountry.put("en_AU", "GBR");
        byLangCountry.put("en_CA", "GBR");

        // Mapping langue seulement (fallback)
        Map<String, String> byLang = new HashMap<>();
        byLang.put("fr", "FRA");
        byLang.put("en", "GBR");
        byLang.put("de", "DEU");
        byLang.put("es", "ESP");
        byLang.put("it", "ITA");
        byLang.put("nl", "NEE");
        byLang.put("pl", "POL");
        byLang.put("pt", "POR");
        byLang.put("ar", "ARA");
        byLang.put("zh", "CHI");
        byLang.put("ja", "JAP");
        byLang.put("ru", "RUS");
        byLang.put("sv", "SUE");
        byLang.put("el", "GRE");
        byLang.put("ko", "COR");

        // An empty country yields keys like "fr_", which never match the first table, so only the
        // language fallback applies.
        String key = lang + "_" + country;
        // The country-specific table wins over the language-only table; for example zh_TW gives
        // "CHI" here, and fr_CA misses it and falls through to "fr" giving "FRA".
        if (byLangCountry.containsKey(key)) return byLangCountry.get(key);
        if (byLang.containsKey(lang))       return byLang.get(lang);
        return "FRA"; // fallback
    }

    /**
     * Retourne le nom affiché (ex. "中文") du code langue (ex. "CHI") s'il est dans LANGUAGES.
     * Retourne "Français" comme défaut.
     */
    private static String codeToDisplayName(String code) {
        for (Map.Entry<String, String> e : LANGUAGES.entrySet()) {
            // Linear search for the first display name with this code; if the locale code is not
            // in LANGUAGES (for example a custom XML lacking it), the name falls back to
            // "Français" while the translations of the detected code are still loaded.
            if (e.getValue().equals(code)) return e.getKey();
        }
        return "Français";
    }

    // ── Constructeur privé ────────────────────────────────────────────────────
    private I18n() {
        String code = detectLocaleCode();   // "CHI" pour zh_CN, etc.
        load(code);                         // charge TRANSLATIONS_CHI.XML
        // Set after load so currentLanguage only names a language whose file load was attempted;
        // load itself never throws, since it catches all exceptions.
        currentLanguage = codeToDisplayName(code); // "中文" si code=CHI
    }

    public static I18n getInstance() {
        // Lazy creation without synchronisation; concurrent first calls from several threads can
        // build more than one instance.
        if (instance == null) instance = new I18n();
        return instance;
    }

    /**
     * Change la langue courante. Ne fait rien si le nom est inconnu.
     * @param displayName nom affiché (ex. "Deutsch", "English")
     */
    public void setLanguage(String displayName) {
        String code = LANGUAGES.get(displayName);
        if (code != null) {
            // load clears the map first, so a missing or unreadable file leaves every lookup
            // returning its raw key rather than the previous language's text.
            load(code);
            currentLanguage = displayName;
        }
    }

    public String getCurrentLanguage() { return currentLanguage; }

    /** Returns the 3-letter code of the current translation language (e.g. "JAP", "COR", "FRA"). */
    public String getCurrentLanguageCode() {
        // "FRA" also covers the case where currentLanguage is the default "Français" but LANGUAGES
        // was loaded without that name.
        String c = LANGUAGES.get(currentLanguage);
        return c != null ? c : "FRA";
    }

    /** Returns true if the current language is Korean (한국어). */
    public boolean isKorean() { return KOREAN.equals(currentLanguage); }

    /**
     * Returns the translation for {@code key}, or the key itself if none is loaded.
     * Supports simple MessageFormat substitution when arguments are given.
     */
    public String t(String key, Object... args) {
        // A missing key returns the key itself, which makes untranslated entries visible in the UI
        // instead of blank.
        String value = translations.getOrDefault(key, key);
        if (args.length > 0) {
            try {
                // Formatting errors such as a malformed pattern are swallowed and the unformatted
                // text is returned. Apostrophes in translated text are quote characters for
                // MessageFormat, but only when args are passed.
                value = MessageFormat.format(value, args);
            } catch (Exception ignored) {}
        }
        return value;
    }

    public Font getUIFont(Font base) {
        // Only the Korean language switches fonts here; other CJK languages keep the base font.
        if (!isKorean()) return base;
        return new Font(resolveKoreanFontFamily(), base.getStyle(), base.getSize());
    }

    public Font getUIFont(String family, int style, int size) {
        return getUIFont(new Font(family, style, size));
    }

    /**
     * Returns the font family name that can render Korean glyphs.
     * Tries to load external font files first, then picks a suitable family.
     */
    private static String resolveKoreanFontFamily() {
        // Cached for the life of the JVM, so font files are registered and families scanned at
        // most once per successful resolution.
        if (koreanFontFamily != null) return koreanFontFamily;

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        // 1. Register font files manually if they exist on disk
        for (String path : KOREAN_FONT_FILES) {
            File f = new File(path);
            if (f.exists()) {
                try (FileInputStream fis = new FileInputStream(f)) {
                    Font loaded = Font.createFont(Font.TRUETYPE_FONT, fis);
                    // Registering makes the file's family names appear in
                    // getAvailableFontFamilyNames below; unreadable or non-TrueType files are
                    // skipped.
                    ge.registerFont(loaded);
                } catch (FontFormatException | IOException ignored) {}
            }
        }

        // 2. Pick the first family from the candidate list that is available
        java.util.Set<String> available = new java.util.HashSet<>(
            java.util.Arrays.asList(ge.getAvailableFontFamilyNames())
        );
        // Candidates are tried in list order; "Dialog" is a logical family and is usually listed,
        // so the full scan below is seldom reached.
        for (String candidate : KOREAN_FONT_CANDIDATES) {
            if (available.contains(candidate)) {
                koreanFontFamily = candidate;
                return koreanFontFamily;
            }
        }

        // 3. Last resort: scan all installed fonts for one that covers Korean
        for (Font font : ge.getAllFonts()) {
            // canDisplayUpTo returns the index of the first glyph the font cannot show, so -1
            // means every character of the Korean display name is covered.
            if (font.canDisplayUpTo(KOREAN) == -1) { // -1 = fully covered
                koreanFontFamily = font.getFamily();
                return koreanFontFamily;
            }
        }

        // 4. Give up — use logical SansSerif
        koreanFontFamily = "SansSerif";
        return koreanFontFamily;
    }

    // ── Chargement XML ────────────────────────────────────────────────────────
    private void load(String code) {
        // Cleared before opening the file, so any failure below leaves an empty map instead of a
        // mix of two languages.
        translations.clear();
        String resourcePath = "/XML/TRANSLATIONS_" + code + ".XML";

        InputStream is = null;
        try {
            is = getClass().getResourceAsStream(resourcePath);
            if (is == null) {
                // Fallback : chercher dans le dossier XML/ relatif au repertoire courant
                File f = new File("XML/TRANSLATIONS_" + code + ".XML");
                if (f.exists()) is = new FileInputStream(f);
            }
            // No file found: the map stays empty and t() returns keys unchanged.
            if (is == null) return;

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList records = doc.getElementsByTagName("RECORD");
            for (int i = 0; i < records.getLength(); i++) {
                org.w3c.dom.Element rec = (org.w3c.dom.Element) records.item(i);
                NodeList idxNodes  = rec.getElementsByTagName("TRA_INDEX");
                NodeList textNodes = rec.getElementsByTagName("TRA_TEXTE");
                if (idxNodes.getLength() > 0 && textNodes.getLength() > 0) {
                    String idxStr = idxNodes.item(0).getTextContent().trim();
                    String text   = textNodes.item(0).getTextContent().trim();
                    try {
                        int idx = Integer.parseInt(idxStr);
                        // TRA_INDEX values outside 1..57, or pointing at the null slot 0, are
                        // dropped silently, so a new key needs both a new INDEX_TO_KEY entry and
                        // matching XML rows; the array position is the contract with the XML
                        // files.
                        if (idx >= 1 && idx < INDEX_TO_KEY.length && INDEX_TO_KEY[idx] != null) {
                            translations.put(INDEX_TO_KEY[idx], text);
                        }
                    } catch (NumberFormatException ignored) {}
                }
            }
        } catch (Exception e) {
            System.err.println("I18n: failed to load " + code + ": " + e.getMessage());
        } finally {
            // Same as above: closed whether or not the parse succeeded.
            if (is != null) try { is.close(); } catch (IOException ignored) {}
        }
    }
}
