/*
 * Reads one non-root table. wrap fixes its position, then each getter looks up its vtable slot and
 * reads a short, an int, a byte flag or an int vector, returning 0 or false when the slot is
 * absent.
 */
package app.buffer;

import java.nio.ByteBuffer;

public final class FlatTable extends FlatTableBase {

    public FlatTable wrap(int offset, ByteBuffer byteBuffer) {
        init(offset, byteBuffer);
        return this;
    }

    public void init(int tableOffset, ByteBuffer byteBuffer) {
        initAt(tableOffset, byteBuffer);
    }

    /**
     * Slot 16 holds a vector of plain ints, so element 2 is read directly at vectorBase + 8, with
     * no offset to follow as in FlatRootTable.getItemAt.
     */
    public int getIntElement(int position) {
        int fieldOffset = getFieldOffset(16);
        if (fieldOffset != 0) {
            int vectorBase = getVectorBase(fieldOffset);
            int position1 = vectorBase + position * 4;
            return byteBuffer.getInt(position1);
        } else {
            return 0;
        }
    }

    /**
     * Reads the element count stored just before the data of the slot-16 vector.
     */
    public int getLength() {
        int fieldOffset = getFieldOffset(16);
        return fieldOffset != 0 ? getIndirectInt(fieldOffset) : 0;
    }

    public short getPriority() {
        // Slots 8, 10, 12 and 14 all hold shorts, so these getters differ only in the slot number
        // they pass.
        int fieldOffset = getFieldOffset(10);
        return fieldOffset != 0 ? byteBuffer.getShort(fieldOffset + tableOffset) : 0;
    }

    public boolean isEnabled() {
        int fieldOffset = getFieldOffset(6);
        // Any nonzero byte counts as true.
        return (fieldOffset != 0) && (byteBuffer.get(fieldOffset + tableOffset) != 0);
    }

    public short getRank() {
        int fieldOffset = getFieldOffset(14);
        return fieldOffset != 0 ? byteBuffer.getShort(fieldOffset + tableOffset) : 0;
    }

    public int getTotal() {
        int fieldOffset = getFieldOffset(4);
        return fieldOffset != 0 ? byteBuffer.getInt(fieldOffset + tableOffset) : 0;
    }

    public short getWeight() {
        int fieldOffset = getFieldOffset(8);
        return fieldOffset != 0 ? byteBuffer.getShort(fieldOffset + tableOffset) : 0;
    }

    public short getDepth() {
        int fieldOffset = getFieldOffset(12);
        return fieldOffset != 0 ? byteBuffer.getShort(fieldOffset + tableOffset) : 0;
    }
}
