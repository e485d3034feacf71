/*
 * Holds two unrelated helpers: a Persian leap-year test on the 2820-year cycle, and a mapping from
 * a Kotlin class reference to its Java class with primitives replaced by their wrapper types. The
 * second overload unwraps the tree's own class reference to a Java class, turns it back into a
 * KClass and reuses the first.
 */
package app.picker;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;
import reflection.api.TypedKClass;
import reflection.impl.DeclarationContainer;

public class JavaClassKt {
   // leap rule of the 2820-year Persian calendar cycle
   public static boolean isPersianLeapYear(int year) {
      // For year 1399: shifted is 925, the cycle start is 0 and cycleYear is 1399. The leap value
      // is 1437 * 682 = 980034, whose remainder mod 2816 is 66, below 682, so the year is leap.
      double shiftedYear = year - 474L;
      double cycleStart = Math.floor(shiftedYear / 2820.0D) * 2820.0D;
      // cycleYear always falls in 474..3293, so the leap value below is never negative.
      double cycleYear = (long)(shiftedYear - cycleStart) + 474L;
      double leapValue = (cycleYear + 38.0D) * 682.0D;
      return (long)(leapValue - Math.floor(leapValue / 2816.0D) * 2816.0D) < 682L;
   }

   public static final <T> Class<T> javaObjectType(KClass<T> kClass) {
      // The cast needs a class-backed KClass; any other implementation throws ClassCastException.
      Class type = ((ClassBasedDeclarationContainer)kClass).getJClass();
      if (type.isPrimitive()) {
         String name = type.getName();
         // The switch branches on the String hash of the primitive's name and confirms the name
         // with equals, so each primitive returns its wrapper class.
         switch(name.hashCode()) {
         case -1325958191:
            if (name.equals("double")) {
               type = Double.class;
               return type;
            }
            break;
         case 104431:
            if (name.equals("int")) {
               type = Integer.class;
               return type;
            }
            break;
         case 3039496:
            if (name.equals("byte")) {
               type = Byte.class;
               return type;
            }
            break;
         case 3052374:
            if (name.equals("char")) {
               type = Character.class;
               return type;
            }
            break;
         case 3327612:
            if (name.equals("long")) {
               type = Long.class;
               return type;
            }
            break;
         case 3625364:
            if (name.equals("void")) {
               type = Void.class;
               return type;
            }
            break;
         case 64711720:
            if (name.equals("boolean")) {
               type = Boolean.class;
               return type;
            }
            break;
         case 97526364:
            if (name.equals("float")) {
               type = Float.class;
               return type;
            }
            break;
         case 109413500:
            if (name.equals("short")) {
               type = Short.class;
               return type;
            }
            break;
         default:
            return type;
         }
      }

      // Reference types come back unchanged; for example Integer stays Integer, while int becomes
      // Integer.
      return type;
   }

   /**
    * The same mapping for the tree's own class references, which carry their Java class as
    * DeclarationContainers.
    */
   public static final <T> Class<T> javaObjectType(TypedKClass<T> kClass) {
      // The cast requires the DeclarationContainer implementation of TypedKClass; other
      // implementations throw ClassCastException.
      return javaObjectType(JvmClassMappingKt.getKotlinClass((Class<T>)((DeclarationContainer)kClass).getJClass()));
   }
}
