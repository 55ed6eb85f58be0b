/*
 * Static helpers for ArrayList: lookup, filtering, conversion, copying, reversal and sorting. The
 * key-based methods read each element's field through JieObjectTools.getValueByKey. They compare
 * what it returns with equals, or as upper-cased text for searches. orderByKeyList sorts a copy
 * with a bubble sort. Pairs whose values are both numeric are compared as doubles. Other pairs are
 * compared with a Traditional Chinese collator. Most methods leave the given list alone, but
 * reverse(ArrayList) changes it in place.
 */
package com.evsafen.ui.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class JieArrayListTools {

    /**
     * Returns the first element whose key value equals value, or null when none matches; each
     * element must give a non-null value for key, because equals is called on it.
     */
    public static Object getObjectByKey(String key, Object value, ArrayList<?> list) {

        for (int i = 0; i < list.size(); i++) {

            if (JieObjectTools.getValueByKey(key, list.get(i)).equals(value)) {

                return list.get(i);
            }
        }

        return null;
    }

    /**
     * Same scan as getObjectByKey but returns the position, or -1 when nothing matches or the list
     * is empty.
     */
    public static int getObjectIndexByKey(String key, Object value, ArrayList<?> list) {

        for (int i = 0; i < list.size(); i++) {

            if (JieObjectTools.getValueByKey(key, list.get(i)).equals(value)) {

                return i;
            }

        }

        return -1;
    }

    /**
     * Matches on the element's own equals, so no element may be null.
     */
    public static int getObjectIndex(Object object, ArrayList<?> list) {

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).equals(object)) {

                return i;
            }

        }

        return -1;
    }

    /**
     * Collects every match in list order into a new list; the result is empty, not null, when none
     * match.
     */
    public static ArrayList<?> getObjectArrayListByKey(String key, Object value, ArrayList<?> list) {

        ArrayList<Object> arrayList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            if (JieObjectTools.getValueByKey(key, list.get(i)).equals(value)) {

                arrayList.add(list.get(i));
            }
        }

        return arrayList;
    }

    public static ArrayList<?> searchObjectArrayListByKey(String key, Object value, ArrayList<?> list) {

        ArrayList<Object> arrayList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            // Case-insensitive substring match: a value of "ab" selects elements whose key text is
            // "xABy" or "ab".
            if (
                    JieObjectTools.getValueByKey(key, list.get(i)).toString().toUpperCase()
                            .contains(
                                    value.toString().toUpperCase()
                            )
            ) {

                arrayList.add(list.get(i));
            }
        }

        return arrayList;
    }

    public static String[] listToStringArray(ArrayList<String> stringArrayList) {

        return stringArrayList.toArray(new String[0]);
    }

    public static ArrayList<String> arrayToStringList(String[] strings) {

        return new ArrayList<>(Arrays.asList(strings));
    }

    public static ArrayList<?> arrayToList(Object[] array) {

        // Arrays.asList is copied into a new ArrayList so the result can grow, unlike the
        // fixed-size view.
        return new ArrayList<Object>(Arrays.asList(array));
    }

    public static void swap(ArrayList<?> list, int i, int j) {
        Collections.swap(list, i, j);
    }

    public static ArrayList<?> copy(ArrayList<?> list) {

        return new ArrayList<Object>(list);
    }

    /**
     * Shorthand overloads that default to ascending order and no removed substrings.
     */
    public static <E> ArrayList<?> orderByKeyList(String key, ArrayList<E> list) {

        return orderByKeyList(key, list, true);
    }

    public static <E> ArrayList<?> orderByKeyList(String key, ArrayList<E> list, boolean ascending) {

        return orderByKeyList(key, null, list, ascending);
    }

    public static <E> ArrayList<?> orderByKeyList(String key, String[] removeStrings, ArrayList<E> list) {

        return orderByKeyList(key, removeStrings, list, true);
    }

    public static <E> ArrayList<?> orderByKeyList(String key, String[] removeStrings, ArrayList<E> inputList, boolean ascending) {

        // Sorting works on a copy, so the caller's list keeps its order.
        ArrayList<E> list = new ArrayList<>(inputList);

        // The collator orders non-numeric values by Traditional Chinese locale rules rather than
        // by raw char codes.
        Comparator<Object> chinese = Collator.getInstance(Locale.TRADITIONAL_CHINESE);

        //排序演算法
        for (int i = 0; i < list.size() - 1; i++) {

            // Bubble sort: after pass i the last i+1 positions hold their final elements, so each
            // pass stops earlier.
            for (int j = 0; j < list.size() - i - 1; j++) {

                String value0 = JieObjectTools.getValueByKey(key, list.get(j + 1)).toString();

                String value1 = JieObjectTools.getValueByKey(key, list.get(j)).toString();

                // Substrings in removeStrings are stripped before comparing, which lets values
                // such as numbers with units be compared as numbers.
                if (removeStrings != null) {

                    value0 = JieStringTools.removeStrings(value0, removeStrings);

                    value1 = JieStringTools.removeStrings(value1, removeStrings);
                }

                //演算法本體
                if (
                        JieObjectTools.isNumeric(value0) &&
                                JieObjectTools.isNumeric(value1)
                ) {

                    // Both numeric: "10" and "9" compare as 10.0 > 9.0, so "9" moves ahead;
                    // swapping only on strict less-than keeps equal keys in their original order.
                    if (Double.parseDouble(value0) < Double.parseDouble(value1)) {

                        Object temp = list.get(j + 1);
                        list.set(j + 1, list.get(j));
                        list.set(j, (E) temp);

                    }

                }
                //排除數字，比較字串
                else {

                    // Mixed or text pairs swap when the left value collates after the right.
                    if (chinese.compare(value1, value0) > 0) {

                        Object temp = list.get(j + 1);
                        list.set(j + 1, list.get(j));
                        list.set(j, (E) temp);

                    }

                }
            }
        }

        // Descending order reverses the ascending result, which also reverses the order of equal
        // keys.
        if (!ascending) {

            Collections.reverse(list);
        }

        return list;
    }

    /**
     * Reverses the given list in place and returns that same list.
     */
    public static ArrayList<?> reverse(ArrayList<?> list) {

        Collections.reverse(list);

        return list;
    }

    /**
     * Works on a new list built from the array, so the input array is not changed.
     */
    public static String[] reverse(String[] strings) {

        return listToStringArray(
                (ArrayList<String>) reverse(
                        arrayToStringList(strings)
                )
        );
    }

}
