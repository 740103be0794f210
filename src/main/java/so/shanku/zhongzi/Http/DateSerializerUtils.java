/*
 * Gson serializer that writes a Date as its epoch milliseconds, so a date one second after the
 * epoch becomes the number 1000.
 */
package so.shanku.zhongzi.Http;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializerUtils implements JsonSerializer<Date> {

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext content) {
		return new JsonPrimitive(src.getTime());
	}

}
