package com.prisario.music.entity;

/**
 * An equalizer preset: an id, a name and the levels of the five bands, lowest band first.
 * Levels are in millibels, from -1500 to 1500. Id 1 is the user's own "custom" preset.
 */
public class Effect {

    private int id;
    private String name;
    public float band1;
    public float band2;
    public float band3;
    public float band4;
    public float band5;

    public Effect() {
    }

    public Effect(int id, String name, float band1, float band2, float band3, float band4, float band5) {
        this.id = id;
        this.name = name;
        this.band1 = band1;
        this.band2 = band2;
        this.band3 = band3;
        this.band4 = band4;
        this.band5 = band5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Level of band {@code index}, 0 being the lowest of the five bands. */
    public float getBandLevel(int index) {
        switch (index) {
            case 0:
                return band1;
            case 1:
                return band2;
            case 2:
                return band3;
            case 3:
                return band4;
            case 4:
                return band5;
            default:
                throw new IndexOutOfBoundsException("band " + index);
        }
    }

    /** Two presets are equal when all five band levels match; id and name are not compared. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Effect)) return false;
        Effect e = (Effect) o;
        return band1 == e.band1 && band2 == e.band2 && band3 == e.band3 && band4 == e.band4 && band5 == e.band5;
    }

    @Override
    public int hashCode() {
        int h = Float.floatToIntBits(band1);
        h = 31 * h + Float.floatToIntBits(band2);
        h = 31 * h + Float.floatToIntBits(band3);
        h = 31 * h + Float.floatToIntBits(band4);
        return 31 * h + Float.floatToIntBits(band5);
    }
}
