/* Stand-in for the material intro library's SimpleSlide: a title, a description and two colours. */
package com.heinrichreimersoftware.materialintro.slide;

public class SimpleSlide {

    public final int title;
    public final int description;
    public final int background;
    public final int backgroundDark;

    private SimpleSlide(Builder builder) {
        title = builder.title;
        description = builder.description;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    public static class Builder {

        private int title;
        private int description;
        private int background;
        private int backgroundDark;

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder description(int descriptionRes) {
            description = descriptionRes;
            return this;
        }

        public Builder background(int colorRes) {
            background = colorRes;
            return this;
        }

        public Builder backgroundDark(int colorRes) {
            backgroundDark = colorRes;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
