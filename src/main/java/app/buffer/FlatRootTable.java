/*
 * Reads the root table of a little-endian binary buffer, where the buffer's current position holds
 * a 32-bit offset to that table. Callers start with getRoot or parseRoot. After that, each
 * accessor looks its field up through the vtable logic in FlatTableBase.
 */
package app.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FlatRootTable extends FlatTableBase {

    public static FlatRootTable getRoot(ByteBuffer byteBuffer) {
        return parseRoot(byteBuffer, new FlatRootTable());
    }

    public static FlatRootTable parseRoot(ByteBuffer byteBuffer, FlatRootTable obj) {
        // Sets the byte order on the caller's buffer itself, so the buffer stays little-endian
        // afterwards; for example, position 0 holding the int 8 puts the table at 8.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return (obj.wrap(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer));
    }

    public FlatRootTable wrap(int offset, ByteBuffer byteBuffer) {
        init(offset, byteBuffer);
        return this;
    }

    public void init(int tableOffset, ByteBuffer byteBuffer) {
        initAt(tableOffset, byteBuffer);
    }

    /**
     * Slot 6 holds a vector of offsets: element i sits at vectorBase + 4*i and is followed to its
     * table, which is loaded into the reused obj rather than a new instance.
     */
    public FlatTable getItemAt(FlatTable obj, int position) {
        int fieldOffset = getFieldOffset(6);
        if (fieldOffset != 0) {
            int vectorBase = getVectorBase(fieldOffset);
            int position1 = vectorBase + position * 4;
            position1 = resolveOffset(position1);
            return obj.wrap(position1, byteBuffer);
        } else {
            return null;
        }
    }

    public int getSize() {
        int fieldOffset = getFieldOffset(6);
        return fieldOffset != 0 ? getIndirectInt(fieldOffset) : 0;
    }

    public String getLabel() {
        int fieldOffset = getFieldOffset(8);
        return fieldOffset != 0 ? getString(fieldOffset + tableOffset) : null;
    }

    public int getVersion() {
        int fieldOffset = getFieldOffset(4);
        return fieldOffset != 0 ? byteBuffer.getInt(fieldOffset + tableOffset) : 0;
    }

}
