/*
 * Opens numbered resources under /file/mapcontent, /file/eventpage or /file/dataeventpage and
 * passes each stream to the AnimationRef or EventList constructor, which reads it. Each loader
 * then closes the stream and returns the object.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads numbered resource files into content and event-page objects.
 */
public final class ResourceLoader {
   public static AnimationRef loadMapContent(int id) {
      InputStream input = ResourceLoader.class.getResourceAsStream("/file/mapcontent/" + id);
      if (input != null) {
         DataInputStream stream = new DataInputStream(input);
         // The id goes to the constructor along with the stream. If closing the stream fails, the
         // error is only printed and the content is still returned.
         AnimationRef content = new AnimationRef(id, stream);

         try {
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return content;
      } else {
         // Missing map content shows a message and returns null. The event-page loaders return
         // null silently.
         ScreenUtil.showMessage("mapcontent " + id + " error");
         return null;
      }
   }

   public static EventList loadEventPage(int id) {
      InputStream input = ResourceLoader.class.getResourceAsStream("/file/eventpage/" + id);
      if (input != null) {
         DataInputStream stream = new DataInputStream(input);
         // The page is read whole by the constructor, so closing afterwards cannot cut it short.
         // The loader below differs only in its folder.
         EventList page = new EventList(stream);

         try {
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return page;
      } else {
         return null;
      }
   }

   public static EventList loadDataEventPage(int id) {
      InputStream input = ResourceLoader.class.getResourceAsStream("/file/dataeventpage/" + id);
      if (input != null) {
         DataInputStream stream = new DataInputStream(input);
         EventList page = new EventList(stream);

         try {
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return page;
      } else {
         return null;
      }
   }
}
