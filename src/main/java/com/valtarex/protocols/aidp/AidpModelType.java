/*
 * Holds the integer codes that tell appliance models apart, as static final int fields with no
 * methods or state; each is written in hexadecimal with its decimal value in a trailing comment,
 * and no two share a value, so a model number can be matched against them with ==.
 */
package com.valtarex.protocols.aidp;

/**
 * NAME
 *      AidpModelType  - this class contains various AIDP Model Type constants.
 *
 * DESCRIPTION
 *      This class contains various "constants" or equates used
 *      in AIDP for describing the various types of appliance models.
 */

public class AidpModelType
{

    /* Model Types */
    public final static int VALTAREX_CPS810 = 0x0001;            // 1
    /**
     * Codes from 0x0001 through 0x0019 are consecutive, one per model.
     */
    public final static int VALTAREX_CPS1610 = 0x0002;                // 2
    public final static int VALTAREX_DS1800 = 0x0003;                // 3
    public final static int VALTAREX_DSR1161 = 0x0004;                // 4
    public final static int VALTAREX_DSR2161 = 0x0005;                // 5
    public final static int VALTAREX_DSR4160 = 0x0006;                // 6
    public final static int HP_1x1x16 = 0x0007;                     // 7
    public final static int HP_3x1x16 = 0x0008;                     // 8
    public final static int VALTAREX_A1000R = 0x0009;        //9
    public final static int VALTAREX_A2000R =  0x000A;                                            // 10
    public final static int VALTAREX_A4000R = 0x000B;                    // 11
    public final static int DELL_2161DS = 0x000C;                    // 12
    public final static int IBM_RCM2161 = 0x000D;                    // 13
    /**
     * Java reads 0X the same as 0x, so this value is 14.
     */
    public final static int BLACK_BOX_KV120A_E = 0X000E;    // 14
    public final static int BLACK_BOX_KV121A_E = 0X000F;    // 15
    public final static int FSC_KVM_s21611 = 0X0010;                // 16
    public final static int FSC_KVM_s22611 = 0X0011;                // 17
    public final static int VALTAREX_DSR800 = 0X0012;    // 18
    public final static int VALTAREX_DSR1010 = 0X0013;  // 19
    public final static int VALTAREX_DSR2010 = 0X0014;  // 20
    public final static int VALTAREX_DSR4010 = 0X0015;  // 21
    public final static int BLACK_BOX_SCPS_8 = 0X0016;  // 22
    public final static int BLACK_BOX_SCPS_16 = 0X0017; //23
    public final static int IBM_CCM_48=0x0018; // 24
    public final static int VALTAREX_BRANCH_KVM = 0x0019; //25
    /**
     * Numbering jumps here from 0x19 (25) to 0x20 (32), so 26 through 31 match none of these
     * constants.
     */
    public final static int VALTAREX_EVR1500=0x20; //32
    public final static int VALTAREX_DSR8010=0x21; //33
    public final static int EQUINOX_CCM840=0x22; //34
    /**
     * 0x23 (35) is the highest code defined, so any larger model value matches no name here.
     */
    public final static int EQUINOX_CCM1640=0x23; //35

}
