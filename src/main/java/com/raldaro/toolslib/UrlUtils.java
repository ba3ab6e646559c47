/*
 * Handles URL strings with plain splitting and a regex instead of a URI parser. It can read one
 * query value, strip the scheme and the query, append key-value pairs, and split a query into a
 * map. One map variant joins a second '?' segment back onto its url entry.
 */
package com.raldaro.toolslib;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * 获取字符串中某个参数的值
     * @param url  地址
     * @param param  参数名
     */
    public static String getQueryParamValue(String url, String param) {
        // The extra '&' lets the pattern's closing '&' also match the last parameter. For example,
        // "a?id=42" becomes "a?id=42&", which matches "?id=42&", and the value becomes "42".
        String target = url + "&";
        //参数名前必须是?或者&，其后可带一个#
        String ruleStr = "(\\?|&){1}#{0,1}" + param + "=[a-zA-Z0-9]*(&{1})";
        // The parameter name goes into the regex unescaped. The value may contain only ASCII
        // letters and digits; any other character prevents a match and null is returned. An empty
        // value such as "?id=&" returns "".
        Pattern pattern = Pattern.compile(ruleStr);
        Matcher matcher = pattern.matcher(target);
        if (matcher.find()) {
            System.out.println(matcher.group(0));
            String value = matcher.group(0).split("=")[1].replace("&", "");
            return value;
        }
        return null;
    }

    /**
     * 获取去掉协议头和query参数后的链接
     */
    public static String getPathWithoutQuery(String url) {
        try {
            if (url.contains("//")) {
                String[] schemeParts = url.split("//");
                if (schemeParts[1].contains("?")) {
                    String[] pathAndQuery = schemeParts[1].split("[?]");
                    return pathAndQuery[0];
                } else {
                    return schemeParts[1];
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /***
     * 将键值对参数追加到url后面
     */
    private static String appendQueryParams(String url, Map<String,Object> params) {
        // Requires a non-empty map with non-null values, because the trailing '&' is cut with
        // substring and each value is converted with toString. Pairs appear in the map's iteration
        // order and are not encoded.
        StringBuffer buffer = new StringBuffer();
        for (String key : params.keySet()) {
            buffer.append(key + "=" + params.get(key).toString() + "&");
        }
        String query = buffer.toString();
        query = query.substring(0, query.length()-1);//去掉最后一个&符号
        String link; //最终结果
        // If the URL already has a query, the pairs are joined with '&'; otherwise a '?' starts
        // the query. For example, "x" with {a=1} gives "x?a=1".
        if (url.indexOf("?") >= 0) {
            link = url + "&" + query;
        } else {
            link = url + "?" + query;
        }
        return link;
    }

    /**
     * 将url地址中的query参数拆成map
     * 包含url
     */
    public static Map<String, String> parseUrlParamsWithUrl(String url) {
        // Only the text between the first and second '?' is parsed. A null URL gives an empty map,
        // and any exception gives null instead of a map.
        try {
            Map<String, String> map = new HashMap<String, String>();
            if (url == null) {
                return map;
            }
            String[] urlParts = url.split("[?]");
            if (urlParts.length > 1) {
                final String query = urlParts[1];
                final String[] params = query.split("[&]");
                for (String param : params) {
                    // The limit of 2 keeps '=' inside values, so "k=a=b" maps k to "a=b". A bare
                    // "k" maps to "", empty segments from "&&" are skipped, and a repeated key
                    // keeps its last value.
                    String[] pair = param.split("[=]", 2);
                    if(pair.length > 1) {
                        String key = pair[0];
                        String value = pair[1];
                        map.put(key, value);
                    } else {
                        if (!pair[0].equals("")) {
                            map.put(pair[0],"");
                        }
                    }
                }
                if (urlParts.length > 2 && map.get("url") != null) {
                    map.put("url", map.get("url") + "?" + urlParts[2]);
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将url地址中的query参数拆成map
     * 不包含url
     */
    public static Map<String, String> parseQueryParams(String url) {
        // Parses like parseUrlParamsWithUrl but drops everything after a second '?', so a nested
        // link in a url parameter loses its own query.
        try {
            Map<String, String> map = new HashMap<String, String>();
            if (url == null) {
                return map;
            }
            String[] urlParts = url.split("[?]");
            if (urlParts.length > 1) {
                final String query = urlParts[1];
                final String[] params = query.split("[&]");
                for (String param : params) {
                    String[] pair = param.split("[=]", 2);
                    if(pair.length > 1) {
                        String key = pair[0];
                        String value = pair[1];
                        map.put(key, value);
                    } else {
                        if (!pair[0].equals("")) {
                            map.put(pair[0],"");
                        }
                    }
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
