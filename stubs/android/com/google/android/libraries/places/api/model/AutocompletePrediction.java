// Stand-in for the Places SDK (a Google web service reached through the SDK):
// AutocompletePrediction, one autocomplete suggestion (place id, full/primary/secondary text).
// The get*Text(CharacterStyle) methods return the text with the given style applied to the parts
// that matched the query (null style: plain text), as the SDK does. The match ranges come from the
// web service's matched_substrings (see PlacesClient); the add*Match builder methods are how the
// stand-in client hands them over.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

public final class AutocompletePrediction {

    private final String placeId;
    private final String fullText;
    private final String primaryText;
    private final String secondaryText;
    private final List<int[]> fullMatches;
    private final List<int[]> primaryMatches;
    private final List<int[]> secondaryMatches;

    private AutocompletePrediction(Builder b) {
        this.placeId = b.placeId;
        this.fullText = b.fullText;
        this.primaryText = b.primaryText;
        this.secondaryText = b.secondaryText;
        this.fullMatches = new ArrayList<>(b.fullMatches);
        this.primaryMatches = new ArrayList<>(b.primaryMatches);
        this.secondaryMatches = new ArrayList<>(b.secondaryMatches);
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(fullText, fullMatches, matchStyle);
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, primaryMatches, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, secondaryMatches, matchStyle);
    }

    private static SpannableString styled(String text, List<int[]> matches, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        if (style != null) {
            for (int[] m : matches) {
                int start = Math.max(0, Math.min(text.length(), m[0]));
                int end = Math.max(start, Math.min(text.length(), m[0] + m[1]));
                if (end > start) {
                    s.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return s;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{placeId=" + placeId + ", fullText=" + fullText + "}";
    }

    public static final class Builder {
        private final String placeId;
        private String fullText = "";
        private String primaryText = "";
        private String secondaryText = "";
        private final List<int[]> fullMatches = new ArrayList<>();
        private final List<int[]> primaryMatches = new ArrayList<>();
        private final List<int[]> secondaryMatches = new ArrayList<>();

        private Builder(String placeId) {
            if (placeId == null) throw new NullPointerException("placeId must not be null");
            this.placeId = placeId;
        }

        public Builder setFullText(String fullText) {
            this.fullText = fullText == null ? "" : fullText;
            return this;
        }

        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText == null ? "" : primaryText;
            return this;
        }

        public Builder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText == null ? "" : secondaryText;
            return this;
        }

        /** Stand-in internal: a matched range (offset, length) of the full text. */
        public Builder addFullTextMatch(int offset, int length) {
            fullMatches.add(new int[]{offset, length});
            return this;
        }

        /** Stand-in internal: a matched range (offset, length) of the primary text. */
        public Builder addPrimaryTextMatch(int offset, int length) {
            primaryMatches.add(new int[]{offset, length});
            return this;
        }

        /** Stand-in internal: a matched range (offset, length) of the secondary text. */
        public Builder addSecondaryTextMatch(int offset, int length) {
            secondaryMatches.add(new int[]{offset, length});
            return this;
        }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(this);
        }
    }
}
