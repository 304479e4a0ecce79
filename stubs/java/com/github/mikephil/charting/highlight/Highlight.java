// Stand-in for MPAndroidChart's Highlight: the type a marker's refreshContent receives (no chart here highlights).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
