package com.mirozo.tlsmart.enumeration;

/**
 * Component types. The number stored in a component row (viewType) is getValue(), the
 * constant's position, and it is read back as JJBUTTON.values()[type]; so constants are only
 * ever added at the end.
 * 0..36 follow the editor's palette (EditMain's icon tables, the same index), 37 gives
 * GYPNGVIEW = 44 and 38 gives GYTEXT = 45, palette positions -3..-1 give 41..43.
 * 37..40 are never made by the editor: the three Geeklink switches and a spare value.
 */
public enum JJBUTTON {
	GYRECT,				// 0 rect
	GYROUNDRECT,		// 1 roundrect
	GYROUND,			// 2 round
	GYTVDIR,			// 3 direction
	GYTVVOL,			// 4 volume
	GYTVCH,				// 5 channel
	GYDVDPLAYSTOP,		// 6 play/stop
	GYDVDFORWARD,		// 7 forward
	GYDVDBACKWARD,		// 8 backward
	GYDVDNEXT,			// 9 next
	GYDVDPREVIOUS,		// 10 previous
	GYDVDPLUS,			// 11 plus
	GYDVDMINUS,			// 12 minus
	GYDVDVOLPLUS,		// 13 volume plus
	GYDVDVOLMINUS,		// 14 volume minus
	GYDVDRANDOM,		// 15 random
	GYDVDREPEAT,		// 16 repeat
	GYTVEXIT,			// 17 exit
	GYTVRETURN,			// 18 return
	GYROUNDSW,			// 19 small switch
	GYTVROUNDNOSOUND,	// 20 mute
	GYDVDMOVEOUT,		// 21 eject
	GYACSW,				// 22 air conditioner switch
	GYACCOOL,			// 23 cool
	GYACWIND,			// 24 wind
	GYACAUTO,			// 25 auto
	GYACDRY,			// 26 dry
	GYACHEAT,			// 27 heat
	GYFANWIND,			// 28 fan wind
	GYFANCOOLWIND,		// 29 cool wind
	GYFANDIR,			// 30 wind direction
	GYFANO2,			// 31 oxygen
	GYFANSPEED,			// 32 wind speed
	GYFANTIME,			// 33 timer
	GYOUTLET,			// 34 outlet
	GYSW,				// 35 big switch
	GYTRANSPARENT,		// 36 transparent
	GYGEEKLINKA,		// 37
	GYGEEKLINKB,		// 38
	GYGEEKLINKC,		// 39
	GYRESERVED,			// 40 not used
	GYABUTTON,			// 41 one-way panel switch
	GYABBUTTON,			// 42 two-way panel switch
	GYABCBUTTON,		// 43 three-way panel switch
	GYPNGVIEW,			// 44 picture
	GYTEXT;				// 45 text

	public int getValue() {
		return ordinal();
	}
}
