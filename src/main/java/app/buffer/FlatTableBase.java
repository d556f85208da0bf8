/*
 * Holds the buffer and table position shared by the table readers, and decodes the vtable that
 * says where each field lives. initAt must run before any getter, because every lookup depends on
 * the vtableOffset and vtableSize it sets.
 */
package app.buffer;

import java.nio.ByteBuffer;

public abstract class FlatTableBase {
    protected int tableOffset;
    protected ByteBuffer byteBuffer;
    /**
     * Absolute position of this table's vtable; vtableSize is the first short there, the vtable's
     * length in bytes.
     */
    private int vtableOffset;
    private int vtableSize;

    StringDecoder decoder = StringDecoder.getInstance();

    protected FlatTableBase() { }

    // reads a length-prefixed string referenced from pointerStart
    protected static String readString(int pointerStart, ByteBuffer bb, StringDecoder decoder) {
        int dataStart = pointerStart + bb.getInt(pointerStart);
        return decoder.decode(bb, dataStart + 4, bb.getInt(dataStart));
    }

    protected int resolveOffset(int fieldLocation) {
        return fieldLocation + byteBuffer.getInt(fieldLocation);
    }

    // field offset from the vtable, 0 if the field is absent
    protected int getFieldOffset(int vtableOffset) {
        // A slot past the vtable's length reads as absent, so slot 16 in a 16-byte vtable returns
        // 0.
        return vtableOffset < vtableSize ? byteBuffer.getShort(this.vtableOffset + vtableOffset) : 0;
    }

    protected void initAt(int tableOffset, ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
        if (byteBuffer != null) {
            this.tableOffset = tableOffset;
            // The table's first int is a signed distance back to its vtable: a table at 40 that
            // stores 12 has its vtable at 28.
            int vtableOffset = tableOffset - byteBuffer.getInt(tableOffset);
            this.vtableOffset = vtableOffset;
            this.vtableSize = byteBuffer.getShort(vtableOffset);
        } else {
            this.tableOffset = 0;
            this.vtableOffset = 0;
            this.vtableSize = 0;
        }
    }

    protected String getString(int fieldOffset) {
        return readString(fieldOffset, byteBuffer, decoder);
    }

    /**
     * Follows the stored relative offset to the vector, then skips its 4-byte length prefix so the
     * result points at element 0.
     */
    protected int getVectorBase(int fieldOffset) {
        int filedLocation = fieldOffset + tableOffset;
        int rawVectorOffset = filedLocation + byteBuffer.getInt(filedLocation);

        return rawVectorOffset + 4;
    }

    protected int getIndirectInt(int fieldOffset) {
        int pointerStart = fieldOffset + tableOffset;
        int offset = pointerStart + byteBuffer.getInt(pointerStart);
        return byteBuffer.getInt(offset);
    }

}
