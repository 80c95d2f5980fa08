package ru.pelraro.mrgservice;

import java.util.HashMap;

/**
 * A parsed response: each top-level key of the JSON object with its value.
 */
public class MRGSMap extends HashMap<String, Object> {
}
