/*
 * An airport's code, name and nameEn, each starting empty.
 */
package com.evsafen.airport.vo;

/**
 * 機場的代碼與名稱
 */

public class JieAirportAirport {
    public String code = "";
    public String name = "";
    public String nameEn = "";
}
