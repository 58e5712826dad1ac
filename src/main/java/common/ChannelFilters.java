/*
 * Name filters and the grouping of duplicate live channels. isAdult and isWhitelisted test names
 * against two case-insensitive patterns and return false for null. containsAny and containsWord
 * are plain text checks for callers. groupDuplicates collapses channels with the same normalised
 * name into one row, attaching the others to it as alternative streams.
 */
package common;

import com.lanvefen.LiveStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

/** The adult/restricted-name filter (pattern, keywords, whitelist) and the grouping of duplicate channels. */
public final class ChannelFilters {
    /** Words that mark adult content; names are tested ignoring case. */
    public static final List<String> keywords = CollectionsKt.listOf("+18", "18+", "adult", "xxx", "porn", "erotic", "sexy", "playboy");
    /** The keywords as one pattern: a keyword counts only where a word starts ("Adultos", not "Oadult"). */
    public static final Regex pattern = new Regex("(\\+18|18\\+|\\badult|\\bxxx|\\bporn|\\berotic|\\bsexy|\\bplayboy)", RegexOption.IGNORE_CASE);
    /** Names the pattern catches that are not adult content. */
    public static final Regex whitelist = new Regex("\\b(adult swim|young adult|jovem adulto)", RegexOption.IGNORE_CASE);

    private ChannelFilters() {
    }

    public static final boolean isAdult(String name) {
        return name != null && pattern.containsMatchIn(name);
    }

    public static final boolean isWhitelisted(String name) {
        return name != null && whitelist.containsMatchIn(name);
    }

    /** True when text holds any of the words, ignoring case. */
    public static final boolean containsAny(String text, Iterable<String> words) {
        // text must be non-null or this throws. Locale.ROOT keeps case mapping independent of the
        // device language.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (lower.contains(word.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** True when text holds word as a whole word, ignoring case ("Canais Globo" holds "Globo", "Globoplay" does not). */
    public static final boolean containsWord(String text, String word) {
        // The word is escaped so characters such as "+" or "." match literally. A new Regex is
        // compiled on every call.
        return text != null && new Regex("\\b" + Regex.Companion.escape(word) + "\\b", RegexOption.IGNORE_CASE).containsMatchIn(text);
    }

    /**
     * One row per channel name (trimmed, ignoring case and repeated spaces), in the order of the
     * first occurrence. The first channel of a group stands for it and carries the others as its
     * alternative streams; a channel without duplicates carries none.
     */
    public static final ArrayList<LiveStream> groupDuplicates(ArrayList<LiveStream> channels) {
        Map<String, ArrayList<LiveStream>> groups = new LinkedHashMap<>();
        for (LiveStream channel : channels) {
            // Null names are grouped together with empty names under the key "".
            String name = channel.getName() == null ? "" : channel.getName();
            // For example, "  Globo   HD " and "globo hd" both become the key "globo hd".
            String key = name.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
            ArrayList<LiveStream> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(channel);
        }
        ArrayList<LiveStream> result = new ArrayList<>();
        for (ArrayList<LiveStream> group : groups.values()) {
            // A group is never empty, since it is created only when its first channel is added.
            LiveStream first = group.get(0);
            // Mutates the input channels. The first channel's alternatives are replaced, and set
            // to null for a single channel, so a stale grouping from an earlier call is dropped.
            first.setAlternativeStreams(group.size() > 1 ? new ArrayList<>(group.subList(1, group.size())) : null);
            result.add(first);
        }
        return result;
    }
}
