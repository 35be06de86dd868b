/*
 * Growable object array that starts with 4 slots and adds 4 more whenever only one free slot is
 * left, so its length always exceeds size.
 */
package unnamed;

public final class ObjectList
{

   private Object[] items = new Object[4];
   private int size;


   public ObjectList()
   {
      this(4);
   }

   private ObjectList(int i)
   {
   }

   public final void clear() {
      items = new Object[4];
      size = 0;
   }

   public final int size()
   {
      return size;
   }

   public final Object add(Object obj) {
      if(size >= items.length - 1)
      {
         ObjectList oe;
         int j = (oe = this).items.length + 4;
         Object aobj[] = new Object[j];
         System.arraycopy(oe.items, 0, aobj, 0, oe.items.length);
         oe.items = null;
         oe.items = aobj;
      }
      items[size] = obj;
      size++;
      return obj;
   }

   public final Object get(int i)
   {
      // Bounds are checked against size, not the array length, so spare slots read as out of
      // range.
      if(i < 0 || i >= size)
      {
         throw new ArrayIndexOutOfBoundsException();
      } else
      {
         return items[i];
      }
   }
}
