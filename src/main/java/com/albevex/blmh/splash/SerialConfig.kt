/*
 * Process-wide mutable settings read across the app; tests point API_BASE at the local server and
 * reset the two flags afterwards.
 */
package com.albevex.blmh.splash

object SerialConfig {
    /** true while teen mode is off; TeenagerActivity turns it on and off. */
    var TEENAGER = true

    /** 1 shows the feed ad on the home and mine pages. */
    var adFlag = 0

    /** The comic server that every request and cover URL uses. */
    var API_BASE = "https://comics.example/api/v1"
}
