/*
 * Turns a free-form category name into a platform key. It uppercases, strips everything but A-Z
 * and 0-9, then maps known long names to the short keys.
 */
package common;

import java.util.Locale;

/** Maps a retro game's category to its filter key, the platform button's label without brackets: SNES, PS1, NEOGEO, GBA, GBC, MEGADRIVE, NDS. */
public final class RetroCategories {
    private RetroCategories() {
    }

    public static String normalize(String categoria) {
        if (categoria == null) {
            return null;
        }
        // Locale.ROOT keeps uppercasing the same on every device locale. Example: "Super Nintendo"
        // becomes SUPERNINTENDO, then SNES; "Mega Drive" becomes MEGADRIVE and falls through to
        // default unchanged.
        String key = categoria.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
        switch (key) {
            case "SUPERNINTENDO":
                return "SNES";
            case "PLAYSTATION":
            case "PSX":
                return "PS1";
            case "GAMEBOYADVANCE":
                return "GBA";
            case "GAMEBOYCOLOR":
                return "GBC";
            case "GENESIS":
            case "SEGAGENESIS":
            case "SEGAMEGADRIVE":
                return "MEGADRIVE";
            case "NINTENDODS":
                return "NDS";
            default:
                // Unknown names come back normalized but unmapped: "gba" gives GBA, "Nes" gives
                // NES, and accented letters are removed by the strip.
                return key;
        }
    }
}
