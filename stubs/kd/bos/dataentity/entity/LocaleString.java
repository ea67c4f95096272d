/*
 * Host stand-in: a caption text.
 */
package kd.bos.dataentity.entity;

import java.util.Objects;

/**
 * One text, unlike the platform's per-locale texts.
 */
public class LocaleString {
    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocaleString && Objects.equals(text, ((LocaleString) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
