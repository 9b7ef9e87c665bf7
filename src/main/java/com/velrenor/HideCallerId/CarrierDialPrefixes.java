/*
 * Maps a mobile country code to the prefix that hides caller ID. Codes 302, 310, 311, 313, 316,
 * 334, 404 and 405 give "*67", 440 gives "184", 505 gives "1831", and every other code, listed or
 * not, gives "#31#".
 */
package com.velrenor.HideCallerId;

public class CarrierDialPrefixes {

    /**
     * For example, 310 returns "*67", and 999 falls to the default "#31#".
     */
    String getPrefixForOperator(int mcc) {
	String prefix;
	switch (mcc) {
	case 208:
	    prefix = "#31#";
	    break;
	case 214:
	    prefix = "#31#";
	    break;
	case 232:
	    prefix = "#31#";
	    break;
	case 234:
	    prefix = "#31#";
	    break;
	case 235:
	    prefix = "#31#";
	    break;
	case 255:
	    prefix = "#31#";
	    break;
	case 262:
	    prefix = "#31#";
	    break;
	case 302:
	    prefix = "*67";
	    break;
	case 310:
	    prefix = "*67";
	    break;
	case 311:
	    prefix = "*67";
	    break;
	case 313:
	    prefix = "*67";
	    break;
	case 316:
	    prefix = "*67";
	    break;
	case 334:
	    prefix = "*67";
	    break;
	case 404:
	    prefix = "*67";
	    break;
	case 405:
	    prefix = "*67";
	    break;
	case 412:
	    prefix = "#31#";
	    break;
	case 440:
	    prefix = "184";
	    break;
	case 470:
	    prefix = "#31#";
	    break;
	case 505:
	    prefix = "1831";
	    break;
	case 722:
	    prefix = "#31#";
	    break;
	case 724:
	    prefix = "#31#";
	    break;
	default:
	    prefix = "#31#";
	}
	return prefix;
    }

}
