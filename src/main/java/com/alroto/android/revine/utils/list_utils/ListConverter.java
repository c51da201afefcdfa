package com.alroto.android.revine.utils.list_utils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListConverter {

    // "a, b,c" gives [a, b, c]; null or empty text gives an empty list
    public static List<String> toList(String commaSeparated) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isEmpty(commaSeparated))
            return list;
        for (String item : commaSeparated.split(",")) {
            list.add(item.trim());
        }
        return list;
    }
}
