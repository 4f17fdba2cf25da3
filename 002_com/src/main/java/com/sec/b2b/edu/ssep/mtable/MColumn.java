/*
 * Converts a column description (name, type code, length, scale) to a byte array and back. toBytes
 * writes the four fields in that order, each as a 4-byte length prefix followed by its bytes. The
 * name is encoded by TypeManager.writeUTFValue and each int by convert2Bytes(int). fromBytes reads
 * the same layout back into the fields. Both directions follow TypeManager's static byte-order
 * flag, so bytes must be read in the same mode they were written in.
 */
package com.sec.b2b.edu.ssep.mtable;

public class MColumn  {
    public String name;
    public int type;
    public int length;
    public int scale;
    
    /**
     * Fills the fields by parsing a buffer laid out the way toBytes produces it.
     */
    MColumn(byte[] in_bytes) {
        fromBytes(in_bytes);
    }
    
    MColumn(String in_name, int in_type) {
        name = in_name;
        type = in_type;
    }
    
    MColumn(String in_name, int in_type, int in_length) {
        name = in_name;
        type = in_type;
        length = in_length;
    }
    
    MColumn(String in_name, int in_type, int in_length, int in_scale) {
        name = in_name;
        type = in_type;
        length = in_length;
        scale = in_scale;
    }

    byte[] makeBytes() {
        return toBytes();
    }

    byte[] toBytes() {
        byte[] name_bytes = null;
        try {
        name_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.writeUTFValue(name);
        } catch (Exception ex) {
        }
        
        byte[] type_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.convert2Bytes(type);
        byte[] length_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.convert2Bytes(length);
        byte[] scale_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.convert2Bytes(scale);
        // The extra 16 bytes hold the four 4-byte length prefixes. For the name "id" the total is
        // 2+4+4+4+16 = 30 bytes, with the name at offsets 4..5 and scale at 26..29.
        byte[] output = new byte[name_bytes.length + type_bytes.length + length_bytes.length
            + scale_bytes.length + 16];
        int sindex = 0;
        byte[] sep_bytes = null;
        
        sep_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.convert2Bytes(name_bytes.length);
        System.arraycopy(sep_bytes, 0, output, sindex, sep_bytes.length);
        sindex += 4;
        System.arraycopy(name_bytes, 0, output, sindex, name_bytes.length);

        // Gives the same result as adding the name length to the current offset, because the name
        // prefix started at offset 0.
        sindex = name_bytes.length + 4;
        sep_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.convert2Bytes(type_bytes.length);
        System.arraycopy(sep_bytes, 0, output, sindex, sep_bytes.length);
        sindex += 4;
        System.arraycopy(type_bytes, 0, output, sindex, type_bytes.length);

        sindex += type_bytes.length;
        sep_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.convert2Bytes(length_bytes.length);
        System.arraycopy(sep_bytes, 0, output, sindex, sep_bytes.length);
        sindex += 4;
        System.arraycopy(length_bytes, 0, output, sindex, length_bytes.length);
        sindex += length_bytes.length;
        
        sep_bytes = com.sec.b2b.edu.ssep.mtable.TypeManager.convert2Bytes(scale_bytes.length);
        System.arraycopy(sep_bytes, 0, output, sindex, sep_bytes.length);
        sindex += 4;
        System.arraycopy(scale_bytes, 0, output, sindex, scale_bytes.length);

        return output;
    }
    
    void make(byte[] input) {
        fromBytes(input);
    }

    void fromBytes(byte[] input) {
        int oindex = 0;
        byte[] numbytes = new byte[4];
        // Each field starts with a 4-byte length read at oindex.
        System.arraycopy(input, oindex, numbytes, 0, 4); oindex += 4;
        
        int numint = com.sec.b2b.edu.ssep.mtable.TypeManager.getInt(numbytes);
        // A length below 0 or above 102400 stops parsing, so this field and every later field keep
        // their previous values.
        if (numint < 0 || numint > 100*1024) return ;
        byte[] tbytes = new byte[numint];
        System.arraycopy(input, oindex, tbytes, 0, numint);
        // A malformed name is printed and the old name is kept, and parsing still goes on with the
        // type field.
        try {
            name = com.sec.b2b.edu.ssep.mtable.TypeManager.readUTFValue(tbytes, tbytes.length);
        } catch (Exception ex) {ex.printStackTrace();}

        // Derives the offset again from the name length, which is the point where toBytes placed
        // the type prefix.
        oindex = numint + 4;
        System.arraycopy(input, oindex, numbytes, 0, 4); oindex += 4;
        numint = com.sec.b2b.edu.ssep.mtable.TypeManager.getInt(numbytes);
        if (numint < 0 || numint > 100*1024) return ;
        tbytes = new byte[numint];
        System.arraycopy(input, oindex, tbytes, 0, numint);
        // getInt decodes only the first four bytes, which matches the 4-byte value that toBytes
        // writes.
        type = com.sec.b2b.edu.ssep.mtable.TypeManager.getInt(tbytes);

        oindex += numint;
        System.arraycopy(input, oindex, numbytes, 0, 4); oindex += 4;
        numint = com.sec.b2b.edu.ssep.mtable.TypeManager.getInt(numbytes);
        if (numint < 0 || numint > 100*1024) return ;
        tbytes = new byte[numint];
        System.arraycopy(input, oindex, tbytes, 0, numint);
        length = com.sec.b2b.edu.ssep.mtable.TypeManager.getInt(tbytes);
        oindex += numint;

        System.arraycopy(input, oindex, numbytes, 0, 4); oindex += 4;
        numint = com.sec.b2b.edu.ssep.mtable.TypeManager.getInt(numbytes);
        if (numint < 0 || numint > 100*1024) return ;
        tbytes = new byte[numint];
        System.arraycopy(input, oindex, tbytes, 0, numint);
        scale = com.sec.b2b.edu.ssep.mtable.TypeManager.getInt(tbytes);
    }
}
