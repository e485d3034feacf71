/*
 * Persists session data in the private PrefName shared preferences file: single strings are stored
 * Base64-encoded, and the cart is kept as a JSON list of PriceRange entries. saveCart, triggered
 * by the cart-changed callback, rebuilds that list from the quantities in G.products. loadCart
 * writes stored quantities back into G.products, so the product list must be filled before it
 * runs. In each entry the quantity field holds the product id and price holds the chosen amount.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import ir.cyriren.takhfifmarket.G;

import records.PriceRange;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SessionStore implements G.CartListener {
   public Context context;
   public SharedPreferences preferences;
   /**
    * Replaced with a fresh editor by every write method; it carries no pending edits from one call
    * to the next.
    */
   public SharedPreferences.Editor editor;

   /**
    * Returns an empty string when the key is absent or empty; stored text that is not valid Base64
    * is returned as it is.
    */
   public String getDecodedValue(String name) {
      String decoded = "";
      String stored = this.preferences.getString(name, "");
      if (stored != null && !stored.equals("")) {
         try {
            // The decoded bytes become text through the platform default charset, the same one
            // putEncodedValue encodes with.
            decoded = new String(Base64.decode(stored, Base64.DEFAULT));
         } catch (Exception e) {
            decoded = stored;
         }
      }

      return decoded;
   }

   public void loadCart() {
      Gson gson = new Gson();
      Object parsed = null;
      // A null here means no cart was ever saved; the parsed value stays null and becomes an empty
      // list below.
      String json = this.preferences.getString("cart", (String)null);
      Type type = (new TypeToken<ArrayList<PriceRange>>() {
      }).getType();
      if (json != null) {
         JsonReader reader = new JsonReader(new StringReader(json));
         reader.setLenient(false);
         boolean isEmpty = true;
         // Parsing is lenient only while the list is read; the finally block puts the reader back
         // into strict mode.
         reader.setLenient(true);
         try {
            // For the empty string written by clearCart, peek throws EOFException while isEmpty is
            // still true, so no exception escapes.
            reader.peek();
            isEmpty = false;
            parsed = gson.getAdapter(TypeToken.get(type)).read(reader);
         } catch (EOFException e) {
            // an empty document is read as no cart
            if (!isEmpty) {
               throw new JsonSyntaxException(e);
            }
         } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
         } catch (IOException e) {
            throw new JsonSyntaxException(e);
         } catch (AssertionError e) {
            throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
         } finally {
            reader.setLenient(false);
         }

         // After a successful read, any content left in the stored text makes the cart invalid and
         // throws instead of being ignored.
         if (parsed != null) {
            try {
               if (reader.peek() != JsonToken.END_DOCUMENT) {
                  throw new JsonIOException("JSON document was not fully consumed.");
               }
            } catch (MalformedJsonException e) {
               throw new JsonSyntaxException(e);
            } catch (IOException e) {
               throw new JsonIOException(e);
            }
         }
      }

      ArrayList cart = (ArrayList)parsed;
      if (cart == null) {
         cart = new ArrayList();
      }

      // Each saved entry is matched to a product by id; for example {quantity 12, price 3} sets
      // the product with id "12" to quantity 3. That happens only if 3 lies within its
      // minOrder..maxOrder range and does not exceed its amount, otherwise the entry is skipped.
      for(int i = 0; i < cart.size(); ++i) {
         for(int j = 0; j < G.products.size(); ++j) {
            // Integer.parseInt throws NumberFormatException for any product id that is not a
            // decimal integer.
            if (((PriceRange)cart.get(i)).quantity == Integer.parseInt(G.products.get(j).id)) {
               if (((PriceRange)cart.get(i)).price > 0.0F) {
                  float price = ((PriceRange)cart.get(i)).price;
                  if (G.products.get(j).maxOrder >= price && G.products.get(j).amount >= price && G.products.get(j).minOrder <= price) {
                     G.products.get(j).quantity = ((PriceRange)cart.get(i)).price;
                  }
               }
               // Stops at the first product with a matching id, so when ids repeat only the first
               // one is updated.
               break;
            }
         }
      }

   }

   @Override
   public void onCartChanged() {
      saveCart();
   }

   /**
    * Writes only products with a positive quantity, and the new list replaces the stored cart
    * entirely.
    */
   public void saveCart() {
      ArrayList cart = new ArrayList();

      for(int i = 0; i < G.products.size(); ++i) {
         if (G.products.get(i).quantity > 0.0F) {
            PriceRange entry = new PriceRange();
            entry.quantity = Integer.parseInt(G.products.get(i).id);
            entry.price = G.products.get(i).quantity;
            cart.add(entry);
         }
      }

      this.editor = this.preferences.edit();
      Gson gson = new Gson();
      Class type = cart.getClass();
      StringWriter writer = new StringWriter();
      try {
         // Passing the raw ArrayList class leaves Gson to serialise each element by its runtime
         // PriceRange type.
         gson.toJson(cart, type, gson.newJsonWriter(writer));
      } catch (IOException e) {
         throw new JsonIOException(e);
      }
      String json = writer.toString();
      this.editor.putString("cart", json);
      this.editor.apply();
   }

   public void putEncodedValue(String name, String value) {
      // The new editor is assigned to both the field and the local, so the two names refer to the
      // same editor.
      SharedPreferences.Editor editor = this.editor = this.preferences.edit();
      String encoded = "";
      // Null or empty values are saved as the empty string, which getDecodedValue reads back as
      // empty.
      if (value != null && !value.equals("")) {
         // Base64.DEFAULT adds line breaks to the encoded text, and decoding skips them.
         encoded = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
      }

      editor.putString(name, encoded);
      this.editor.apply();
   }

   public SessionStore(Context context) {
      this.context = context;
      this.preferences = context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
   }

   public void clearCart() {
      this.editor = this.preferences.edit();
      // loadCart reads the empty string, not a removed key, back as an empty cart.
      this.editor.putString("cart", "");
      this.editor.apply();
   }
}
