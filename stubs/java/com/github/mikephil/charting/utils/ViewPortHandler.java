// Stand-in for MPAndroidChart, which no registry here serves.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
