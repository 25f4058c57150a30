/*
 * Turns a raw measurement entry into its display form. valueTranslate switches on the entry's
 * name: a known code or label is replaced by a localized name and given a value type group and a
 * ranking, and its value is rounded through roundDecimals. Wind direction entries also get a unit
 * made of a degree sign plus the compass point from convertWindDirection. An entry with a null
 * value or an unlisted name is renamed to the marker "REMOVE". The MvInfo passed in is changed in
 * place and returned, and every localized string is read through App.getContext(), so the
 * application context must be ready first.
 */
package no.meldanix.kystverketapp;

import java.math.RoundingMode;
import java.text.DecimalFormat;

//Class for value and translate implementations

class Translate {

    //translates and chooses the correct value to show
    public static MvInfo valueTranslate(MvInfo info) {

        //check value
        if (info.getValue() != null) {
            //translate
            switch (info.getName()) {

                //remove strings that are not relevant to the application
                default:
                    //mark for removal
                    info.setName("REMOVE");
                    // An unlisted name is marked here even though its value is non-null, so only
                    // the names listed in the cases below survive translation.
                    break;

                // Each case sets the name, type and ranking before rounding the value. If the
                // value is not numeric, the NumberFormatException from roundDecimals is swallowed
                // and the entry keeps its translated name with the raw value.
                case "WINDSPD":
                    info.setName(App.getContext().getResources().getString(R.string.windspeed));
                    info.setValueType("Wind");
                    // Wind speed takes ranking 1, gust 2 and direction 3, so the wind entries get
                    // the lowest numbers of all the cases.
                    info.setValueRanking(1);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                case "WINDGUS":
                    info.setName(App.getContext().getResources().getString(R.string.wind_gust));
                    info.setValueType("Wind");
                    info.setValueRanking(2);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // The compass unit is built from the raw value before it is rounded to whole
                // degrees. For example, "350.2" gives the north label in the unit and "350" as the
                // value.
                case "WINDDIR":
                    info.setName(App.getContext().getResources().getString(R.string.wind_direction));
                    info.setValueType("Wind");
                    info.setValueRanking(3);
                    try {
                        if (info.getValue() != null) {
                            //show degree sign and compass direction as unit
                            info.setUnit("°" + convertWindDirection(info.getValue()));
                            info.setValue(roundDecimals(info.getValue(), 0));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // Visibility is rounded to a whole number, e.g. "9876.5" becomes "9877".
                case "MOR":
                    info.setName(App.getContext().getResources().getString(R.string.visibility));
                    info.setValueType("Visibility");
                    info.setValueRanking(4);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 0));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                case "FLOW":
                    info.setName(App.getContext().getResources().getString(R.string.flow));
                    info.setValueType("Flow");
                    info.setValueRanking(5);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                case "WATER LEVEL":
                    info.setName(App.getContext().getResources().getString(R.string.waterlevel));
                    info.setValueType("WaterLevel");
                    info.setValueRanking(6);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // This label produces the same name, type and ranking as the WINDGUS code, so both
                // sources look alike once translated.
                case "Kraftigste vindkast (siste 10 min)":
                    info.setName(App.getContext().getResources().getString(R.string.wind_gust));
                    info.setValueType("Wind");
                    info.setValueRanking(2);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // This label maps to the same result as the WINDSPD code, ranking 1 included.
                case "Vindhastighet (10 meter over bakken)":
                    info.setName(App.getContext().getResources().getString(R.string.windspeed));
                    info.setValueType("Wind");
                    info.setValueRanking(1);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // This gets the same localized name and type as the FLOW code but ranking 22
                // instead of 5.
                case "Vannføring":
                    info.setName(App.getContext().getResources().getString(R.string.flow));
                    info.setValueType("Flow");
                    info.setValueRanking(22);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // The labelled entries from here down set their unit explicitly, while the coded
                // cases above, apart from wind direction, leave the entry's existing unit
                // untouched.
                case "Duggpunktstemperatur":
                    info.setName(App.getContext().getResources().getString(R.string.temp_dewpoint));
                    info.setUnit("℃");
                    info.setValueType("Temperature");
                    info.setValueRanking(11);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                case "Lufttemperatur":
                    info.setName(App.getContext().getResources().getString(R.string.temp_air));
                    info.setUnit("℃");
                    info.setValueType("Temperature");
                    info.setValueRanking(10);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // Humidity is shown without decimals, e.g. "87.5" becomes "88" under half-up
                // rounding.
                case "Relativ luftfuktighet":
                    info.setName(App.getContext().getResources().getString(R.string.humidity));
                    info.setUnit("%");
                    info.setValueType("Humidity");
                    info.setValueRanking(15);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 0));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                case "Lufttrykk i havnivå":
                    info.setName(App.getContext().getResources().getString(R.string.air_pressure_ocean));
                    info.setUnit("hPa");
                    info.setValueType("Pressure");
                    info.setValueRanking(20);
                    try {
                        if (info.getValue() != null) {
                            info.setValue(roundDecimals(info.getValue(), 1));
                        } else {
                            info.setValue("?");
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;

                // Unlike WINDDIR, this case adds only the compass unit and leaves the value
                // exactly as received, with no rounding.
                case "Vindretning (FF)":
                    info.setName(App.getContext().getResources().getString(R.string.wind_direction));
                    info.setValueType("Wind");
                    info.setValueRanking(3);
                    try {
                        if (info.getValue() != null) {
                            if (info.getValue() != null) {
                                info.setUnit("°" + convertWindDirection(info.getValue()));
                            } else {
                                info.setValue("?");
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        //UNUSED
                    }
                    break;
            }

        } else {
            //mark for removal
            info.setName("REMOVE");
        }
        // The same object that came in is returned, either translated or renamed to "REMOVE".
        return info;
    }

    //round to a given decimal if possible
    public static String roundDecimals(String Mv, int dec) {

        String dF;
        // A string that is not numeric throws NumberFormatException here. valueTranslate catches
        // it, and the caller's value stays unchanged.
        double val = Double.valueOf(Mv);

        // The dec argument picks the number of fraction digits in the pattern. The pattern always
        // has a leading "0", so 0.4 with dec 1 gives "0.4", not ".4".
        switch (dec) {
            case 0:
                DecimalFormat format0 = new DecimalFormat("0");
                // HALF_UP rounds ties away from zero. For example, 12.25 is exact in binary, so it
                // becomes "12.3", where the DecimalFormat default of HALF_EVEN would give "12.2".
                // The decimal separator follows the device's default locale.
                format0.setRoundingMode(RoundingMode.HALF_UP);
                dF = format0.format(val);
                break;
            case 1:
                DecimalFormat format1 = new DecimalFormat("0.0");
                format1.setRoundingMode(RoundingMode.HALF_UP);
                dF = format1.format(val);
                break;
            case 2:
                DecimalFormat format2 = new DecimalFormat("0.00");
                format2.setRoundingMode(RoundingMode.HALF_UP);
                dF = format2.format(val);
                break;
            case 3:
                DecimalFormat format3 = new DecimalFormat("0.000");
                format3.setRoundingMode(RoundingMode.HALF_UP);
                dF = format3.format(val);
                break;
            // Any dec outside 0 to 3, including negatives, falls back to two decimals. For
            // example, dec 5 on "1.23456" gives "1.23".
            default:
                DecimalFormat def = new DecimalFormat("0.00");
                def.setRoundingMode(RoundingMode.HALF_UP);
                dF = def.format(val);
                break;
        }

        return dF;
    }


    //convert degrees to a compass direction name
    public static String convertWindDirection(String degrees) {

        // "?" is returned unchanged when the input is not numeric or matches no sector, for
        // example "NaN", where every comparison is false.
        String dConvert = "?";

        try {
            // The degrees are compared to sixteen sectors of 22.5° each, with every sector centred
            // on its compass point, e.g. east covers 78.75 up to but not including 101.25.
            double val = Double.valueOf(degrees);

            // North is the only sector that wraps past zero, so it is tested with an OR. Values
            // outside 0–360 also land here, e.g. -5 or 370.
            if (348.75 <= val || val < 11.25) {
                dConvert = App.getContext().getResources().getString(R.string.north);
            } else if (11.25 <= val && val < 33.75) {
                dConvert = App.getContext().getResources().getString(R.string.nne);
            } else if (33.75 <= val && val < 56.25) {
                dConvert = App.getContext().getResources().getString(R.string.ne);
            } else if (56.25 <= val && val < 78.75) {
                dConvert = App.getContext().getResources().getString(R.string.ene);
            } else if (78.75 <= val && val < 101.25) {
                dConvert = App.getContext().getResources().getString(R.string.east);
            } else if (101.25 <= val && val < 123.75) {
                dConvert = App.getContext().getResources().getString(R.string.ese);
            } else if (123.75 <= val && val < 146.25) {
                dConvert = App.getContext().getResources().getString(R.string.se);
            } else if (146.25 <= val && val < 168.75) {
                dConvert = App.getContext().getResources().getString(R.string.sse);
            } else if (168.75 <= val && val < 191.25) {
                // Tracing 200: it fails every earlier test and passes 191.25 <= 200 < 213.75 two
                // branches later, giving the south-south-west label, not this south one.
                dConvert = App.getContext().getResources().getString(R.string.south);
            } else if (191.25 <= val && val < 213.75) {
                dConvert = App.getContext().getResources().getString(R.string.ssw);
            } else if (213.75 <= val && val < 236.25) {
                dConvert = App.getContext().getResources().getString(R.string.sw);
            } else if (236.25 <= val && val < 258.75) {
                dConvert = App.getContext().getResources().getString(R.string.wsw);
            } else if (258.75 <= val && val < 281.25) {
                dConvert = App.getContext().getResources().getString(R.string.west);
            } else if (281.25 <= val && val < 303.75) {
                dConvert = App.getContext().getResources().getString(R.string.wnw);
            } else if (303.75 <= val && val < 326.25) {
                dConvert = App.getContext().getResources().getString(R.string.nw);
            } else if (326.25 <= val && val < 348.75) {
                dConvert = App.getContext().getResources().getString(R.string.nnw);
            }

        } catch (NumberFormatException nfe) {
            //UNUSED
        }

        // Only the translated compass name is returned. valueTranslate adds the degree sign in
        // front of it.
        return dConvert;
    }
}
