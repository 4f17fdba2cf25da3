package com.sec.b2b.edu.ssep.mtable;

public class TypeManager {
    /**
     * Last byte array produced by a convert method.<br/>
     */
    public static byte[] mItem;
    /**
     * Also holds only the last array built, so a later convert call on any thread replaces it.
     */
    public int Debugging = 0;

    // byte order: true is big endian, false is little endian
    public static boolean modeBig = true;

    /**
     * Make one byte array converted from byte type<br/> 
     *
     * @param input byte
     * @return byte[1] 
     */
    public static byte[] convert2Bytes(byte input) {
        mItem = new byte[1];
        mItem[0] = input;
        return mItem;
    }
    
    /**
     * Make one byte array converted from boolean type<br/>
     * true value : 0x01 <br/>
     * false value : 0x00 <br/>
     *
     * @param dataIn boolean 
     * @return byte[1] 
     */
    public static byte[] convert2Bytes(boolean dataIn) {
    	mItem = new byte[1];
        mItem[0] = (! dataIn) ? (byte)0x00 : (byte)0x01;
        return mItem;
    }

    /**
     * Converts byte to boolean type<br/>
     *
     * @param dataIn byte[1]  
     * @return boolean 0x00 -> false <br/>
     *                 not 0x00 -> true <br/>
     */
    public static boolean getBoolean(byte[] dataIn) {
        return (dataIn[0] != 0x00) ? true : false;
    }

    /**
     * Converts integer to byte[] type in the current byte order.<br/>
     *
     * @param dataIn int
     * @return byte[4]
     */
    public static byte[] convert2Bytes(int dataIn) {
        // Example: 0x01020304 gives 01 02 03 04 in big endian and 04 03 02 01 in little endian.
        // Only the low 32 bits are taken, so the sign shift does no harm.
        mItem = new byte[4];
        for (int j = 0; j < 4; j++) {
            mItem[modeBig?(3-j):j] = (byte) (dataIn & 0x000000FF);
            dataIn >>= 8;
        }
        return mItem;
    }
    
    /**
     * Restores big endian and clears mItem, undoing any earlier change to the shared state.
     */
    public static void initStaticFields() {
    	modeBig = true;
    	mItem = null;
    }

    /**
     * Converts byte[] to integer type in the current byte order.<br/>
     *
     * @param dataIn byte[4]
     * @return int
     */
    public static int getInt(byte[] dataIn) {
        int resultVaue;
        if(modeBig) {
            // Masking stops sign extension; without it a byte such as 0x80 would set all the
            // higher bits. Only the first four bytes are read.
            resultVaue = ((dataIn[0] & 0xFF) << 24) |
        				 ((dataIn[1] & 0xFF) << 16) |
        				 ((dataIn[2] & 0xFF) << 8)  |
        				 ((dataIn[3] & 0xFF) << 0);
        } else {
            resultVaue = ((dataIn[3] & 0xFF) << 24) |
                         ((dataIn[2] & 0xFF) << 16) |
                         ((dataIn[1] & 0xFF) << 8)  |
                         ((dataIn[0] & 0xFF) << 0);
        }
        return resultVaue;
    }

    /**
     * Converts short to byte[] type in the current byte order.<br/>
     * 
     * @param dataIn short
     * @return byte[2] 
     */
    public static byte[] convert2Bytes(short dataIn) {
        mItem = new byte[2];
        for (int cnt = 0; cnt < 2; cnt++) {
            mItem[modeBig ? (1-cnt):cnt] = (byte) (dataIn & 0x000000FF);
            dataIn >>= 8;
        }
        return mItem;
    }
    
    /**
     * Get unsigned short value as integer from 2bytes data in the current byte order.<br/>
     *
     * @param dataIn byte[2]
     * @return int (unsigned short)
     */
    public static int getNosignedShort(byte[] dataIn) {
        // Result is always in 0..65535.
        int resultVaue;
        if(modeBig) {
            resultVaue = ((dataIn[0] & 0xFF) << 8) |
                         ((dataIn[1] & 0xFF) << 0);
        } else {
            resultVaue = ((dataIn[1] & 0xFF) << 8) |
                         ((dataIn[0] & 0xFF) << 0);
        }
        return resultVaue;
    }
    
    /**
     * Get signed short value from 2bytes data.<br/>
     * 
     * @param dataIn byte[2]
     * @return short
     */
    public static short getShortValue(byte[] dataIn) {
        // The cast wraps, so FF FE in big endian gives -2.
        return (short)getNosignedShort(dataIn);
    }
  
    
    /**
     * Make one byte array converted from float type<br/>
     *
     * @param input float
     * @return byte[4] 
     */
    public static byte[] convert2Bytes(float input) {
        return convert2Bytes(Float.floatToIntBits(input));
    }

    /**
     * Converts byte to float type<br/>
     *
     * @param dataIn byte[4]  
     * @return float
     */
    public static float getFloat(byte[] dataIn) {
        return Float.intBitsToFloat(getInt(dataIn));
    }

    /**
     * Converts byte to byte type<br/>
     *
     * @param dataIn byte[1]  
     * @return byte
     */
    public static byte getByte(byte[] dataIn) {
        return dataIn[0];
    }
    
    /**
     * Convert to LOWER String from original String value.<br/>
     * notice : only ASCII alphabet is changed to lower case.<br/>
     *
     * @param mStr String
     * @return String
     */
    public static String toLowerString(String mStr) {
        final char min = 'A';
        final char max = 'Z';
        char[] chr = mStr.toCharArray();
        for (int i = 0; i < chr.length; i++) {
            if (chr[i] >= min && chr[i] <= max) {
                chr[i] += 'a' - 'A';
            }
        }
        String resultValue = new String(chr);
        return resultValue;
    }
    
    /**
     * Converts Long type to byte[] type.<br/>
     * bytes are written big endian, when little endian swap bytes order<br/>
     *
     * @param dataIn long type
     * @return byte[8] 
     */
    public static byte[] convert2Bytes(long dataIn) { 
        final int MAX_SIZE = 8;
        mItem = new byte[MAX_SIZE];  
        mItem[0] = (byte) (dataIn >>> 56);
        mItem[1] = (byte) (dataIn >>> 48);
        mItem[2] = (byte) (dataIn >>> 40);
        mItem[3] = (byte) (dataIn >>> 32);
        mItem[4] = (byte) (dataIn >>> 24);
        mItem[5] = (byte) (dataIn >>> 16);
        mItem[6] = (byte) (dataIn >>> 8);
        mItem[7] = (byte) (dataIn >>>  0);
        // Bytes are built big endian first and reversed only for little endian.
        if (! modeBig) mItem = swapBytes(mItem);
        return mItem;
    }

    /**
     * Converts byte[] to Long type.<br/>
     *
     * @param dataIn byte[8]
     * @return long
     */
    public static long getLong(byte[] dataIn) {
        // swapBytes returns a reversed copy, so the caller's array is not changed.
        if (! modeBig) dataIn = swapBytes(dataIn); 
        // The top byte is left unmasked so its sign carries into the result. The shifted parts
        // never overlap, so + acts like |.
        return ((long)dataIn[0] << 56) + 
               ((long)(dataIn[1] & 255) << 48) + 
               ((long)(dataIn[2] & 255) << 40) + 
               ((long)(dataIn[3] & 255) << 32) + 
               ((long)(dataIn[4] & 255) << 24) +
               ((dataIn[5] & 255) << 16) + 
               ((dataIn[6] & 255) <<  8) + 
               ((dataIn[7] & 255) <<  0);
    }

    /**
     * Converts byte to double type<br/>
     *
     * @param dataIn byte[8]  
     * @return double
     */
    public static double getDoubleValue(byte[] dataIn) {
        return Double.longBitsToDouble(getLong(dataIn));
    }
    
    /**
     * Converts byte[] to unsigned byte value.<br/>
     *
     * @param dataIn byte
     * @return int (1byte)
     */
    public static int getUnsignedByte (byte[] dataIn) {
        return dataIn[0] & 0x000000FF;
    }
    
    /**
     * Returns a copy of the bytes in reversed order.<br/>
     *
     * @param dataIn byte[]
     * @return byte[]
     */
    private static byte[] swapBytes(byte[] dataIn) {
        // Returns a new array in reverse order. An empty input gives an empty array.
        int lengths = dataIn.length-1;
        byte[] b2s = new byte[dataIn.length];
        for (int cnt = 0; cnt < dataIn.length; cnt++) {
            b2s[cnt] = dataIn[lengths--];
        }
        return b2s;
    }
    
    /**
     * Converts String to bytes.<br/>
     * the length is encoded into mItem as 1byte, or as 0xFF followed by <br/>
     * a 2bytes length when it is 255 or greater. <br/>
     * returns the characters padded with spaces. <br/> 
     *
     * @param s String
     * @return byte[(int)]
     */
    public static byte[] convert2Bytes(String s) {
        final int MAX_SIZE = 255;
        int mLength1 = 0;
        if (s != null) mLength1 = s.length();
        // Lengths of 255 or more use the 0xFF marker path; shorter ones fit in one byte. A null
        // string counts as length 0.
        if (mLength1 >= MAX_SIZE) {
            TypeManager.convert2Bytes((byte) 0xFF);
            byte[] lenBytes = TypeManager.convert2Bytes((short) mLength1);
            mItem = new byte[] { (byte) 0xFF, lenBytes[0], lenBytes[1] };
        } else {
            TypeManager.convert2Bytes((byte) mLength1);
        }
        // The returned array has one byte per char, keeping only the low 8 bits of each. A null or
        // empty string gives null.
        byte[] resultVaue = toCompletedString(s, mLength1);
        return resultVaue;
    }

    /**
     * Converts bytes to String.<br/>
     * length of data description is 1byte, if it is 0xFF <br/>
     * the following 2bytes are the length. <br/>
     * 
     * @param linputs byte
     * @param chDataIn byte[(int)]
     * @return String
     */
    public static String getStringValue(byte[] linputs, byte[] chDataIn) {
        int mLen = getUnsignedByte(linputs);
        // 0xFF means the next two bytes, in the current byte order, hold the length.
        if (mLen == 0xFF) {
            byte[] imsi = { linputs[1], linputs[2] };
            mLen = getNosignedShort(imsi);
        }
        return getCompletedString(mLen, chDataIn);
    }
    
    /**
     * Decodes 1-, 2- and 3-byte sequences up to lengthUTF, which must not exceed mArray.length.
     * Lead bytes 0x80-0xBF and 0xF0-0xFF throw. Example: C3 A9 gives ((0x03 << 6) | 0x29) = 0xE9.
     */
    public static final String readUTFValue(byte[] mArray, int lengthUTF) throws Exception {
        final int MIN_SIZE = 4;
        int cnt = 0, cTemp = 0, ch2 = 0, ch3 = 0;
        StringBuffer strBuff = new StringBuffer();
        while (cnt < lengthUTF) {
            cTemp = mArray[cnt] & 0xff;
            switch (cTemp >> MIN_SIZE) {
            case 0 :
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            case 6 :
            case 7 :
                /* 0xxxxxxx */
                cnt++;
                strBuff.append((char) cTemp);
                break;
            case 12 :
            case 13 :
                /* 110x xxxx, 10xx xxxx */
                cnt += 2;
                // A sequence cut off at lengthUTF throws rather than reading past it.
                if (cnt > lengthUTF) throw new Exception();
                ch2 = mArray[cnt - 1];
                // Every trailing byte must have the form 10xxxxxx.
                if (0x80 != (ch2 & 0xc0)) throw new Exception();
                strBuff.append((char) (((cTemp & 0x1F) << 6) | (ch2 & 0x3F)));
                break;
            case 14 :
                /* 1110 xxxx, 10xx xxxx, 10xx xxxx */
                cnt += 3;
                if (cnt > lengthUTF) throw new Exception();
                ch2 = mArray[cnt - 2];
                ch3 = mArray[cnt - 1];
                if ((ch2 & 0xc0) != 0x80 || (ch3 & 0xc0) != 0x80) throw new Exception();
                strBuff.append((char) (((cTemp & 0xF) << 12) | 
                               ((ch2 & 0x3F) << 6) | 
                               ((ch3 & 0x3F) << 0)));
                break;
            default :
                throw new Exception();
            }
        }
        return strBuff.toString();
     }
    
    /**
     * Encode String to UTF-8 style byte[] (at most 0xFFFF bytes).<br/>
     *
     * @param mStr String  
     * @return byte[(int)]
     * @throws Exception 
     */
    public static final byte[] writeUTFValue(String mStr) throws Exception {
        // Two passes: the first counts the bytes so the array is sized exactly, and the second
        // fills it. A null string throws NullPointerException.
        final int MIN_SIZE = 0xFFFF;
        int lengthUTF = 0, cnt = 0, cTemp = 0;
        int strLength = mStr.length();
        char[] charr = new char[strLength];
        mStr.getChars(0, strLength, charr, 0);
        
        for (int m = 0; m < strLength; m++) {
            cTemp = charr[m];
            // Char 0 falls to the two-byte branch and becomes C0 80, which readUTFValue decodes
            // back to 0.
            if (cTemp >= 0x0001 && cTemp <= 0x007F) {
                lengthUTF++;
            } else if (cTemp > 0x07FF) {
                // Each half of a surrogate pair gets its own 3-byte sequence. Example: 0x20AC
                // gives E2 82 AC.
                lengthUTF += 3;
            } else {
                lengthUTF += 2;
            }
        }
        
        // More than 65535 encoded bytes throws before anything is allocated.
        if (lengthUTF > MIN_SIZE) throw new Exception();        
        byte[] mArray = new byte[lengthUTF];
        
        for (int m = 0; m < strLength; m++) {
            cTemp = charr[m];
            if (cTemp >= 0x0001 && cTemp <= 0x007F) {
                mArray[cnt++] = (byte) cTemp;
            } else if (cTemp > 0x07FF) {
                mArray[cnt++] = (byte) (0xE0 | ((cTemp >> 12) & 0x0F));
                mArray[cnt++] = (byte) (0x80 | ((cTemp >>  6) & 0x3F));
                mArray[cnt++] = (byte) (0x80 | ((cTemp >>  0) & 0x3F));
            } else {
                mArray[cnt++] = (byte) (0xC0 | ((cTemp >>  6) & 0x1F));
                mArray[cnt++] = (byte) (0x80 | ((cTemp >>  0) & 0x3F));
            }
        }
        return mArray;
    }

    /**
     * Copy the string into length bytes, filling the rest with spaces.<br/>
     * returns null when length is 0.<br/>
     *
     * @param s String 
     * @param length Integer 
     * @return byte[(int)]
     */
    public static byte[] toCompletedString(String s, int length) {
        byte[] resultVaue = toCompletedString(s, length, ' ');
        return resultVaue;
    }

    public static byte[] toCompletedString(String mStr, int mLength, char zTemp) {
        // mLength 0 gives null. A negative mLength throws NegativeArraySizeException.
        byte[] b = (mLength == 0) ? null : new byte[mLength];
        
        int slen = 0;
        if(mStr != null) {
        	char[] chr = mStr.toCharArray();
	        slen = chr.length;
	        // Chars beyond mLength are dropped, and each char keeps only its low 8 bits.
	        for (int i = 0; i < slen && i < mLength; i++) b[i] = (byte) chr[i];
        }
        // Pads from the string's end up to mLength. When the string is at least mLength long, this
        // adds nothing.
        for (int i = slen; i < mLength; i++) b[i] = (byte) zTemp;
        
        return b;
    }

    /**
     * Get String value from bytes.<br/>
     *
     * @param mLength int
     * @param chDataIn byte[(int)]
     * @return String
     */
    public static String getCompletedString(int mLength, byte[] chDataIn) {
        char[] c = new char[mLength];
        // The byte is sign-extended, so 0x80-0xFF become chars 0xFF80-0xFFFF. Only ASCII comes
        // back unchanged.
        for (int i = 0; i < mLength; i++) c[i] = (char) chDataIn[i];
        String resultValue = new String(c);
        return resultValue;
    }
    
    /**
     * Find the position of the order-th delimiter (Vertical-Bar).<br/>
     * returns -1 when it is not found.<br/> 
     *
     * @param dataIn byte[]  
     * @param order int
     * @return int
     */
    public static int splitIndex(byte[] dataIn, int order) {
        // order counts from 1, so an order of 0 or less always gives -1. Example: "a|b|c" with
        // order 2 gives 3.
        int ErrorCode = -1;
        int cnt = 0;
        for (int m = 0; m < dataIn.length; m++) {
            if (dataIn[m] == '|') {
                if (++cnt == order) {
                    return m;
                }
            }
        }
        return ErrorCode;
    }
    
    /**
     * Split row data to bytes.<br/>
     *
     * @param  dataIn byte[]
     * @param  mIndex1 int
     * @param  mIndex2 int 
     * @return byte[]
     */
    public static byte[] splitBytes(byte[] dataIn, int mIndex1, int mIndex2) {
        // Copies the range from mIndex1 up to, but not including, mIndex2. Equal indexes give an
        // empty array.
        byte[] nbytes = new byte[mIndex2 - mIndex1];
        System.arraycopy(dataIn, mIndex1, nbytes, 0, mIndex2 - mIndex1);
        return nbytes;
    }
    
    /**
     * Convert to upper String from original String value.<br/>
     * notice : only ASCII alphabet is changed to upper case.<br/>
     * 
     * @param mStr String 
     * @return String
     */
    public static String toUpperString(String mStr) {
        final char min = 'a';
        final char max = 'z';
        char[] chr = mStr.toCharArray();
        for (int i = 0; i < chr.length; i++) {
            if (chr[i] >= min && chr[i] <= max) {
                chr[i] -= 'a' - 'A';
            }
        }
        String resultValue = new String(chr);
        return resultValue;
    }
}
