/*
 * Jackson deserializer that turns a JSON string in year-month-day form into a Joda LocalDate;
 * deserialize only delegates to parseDate, and bad input surfaces as a JsonMappingException that
 * carries the field name in its path.
 */
package app.map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateDeserializer extends JsonDeserializer {

  public final static DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");

  @Override
  public Object deserialize(JsonParser parser, DeserializationContext context)
      throws IOException, JsonProcessingException {

    return parseDate(parser, context);
  }

  public LocalDate parseDate(JsonParser parser, DeserializationContext context) throws IOException
  {
    // Whitespace around the value is trimmed before parsing, so padded text still parses.
    String s = parser.getText().trim();

    try {
      return LocalDate.parse(s, dateFormatter);
    } catch (IllegalArgumentException e) {
      JsonMappingException mappingException = JsonMappingException.from(parser,
          "Can not construct instance of " +
              LocalDate.class.getName() + " from String value '" + s +
              "': Invalid date format", e);

      mappingException.prependPath(LocalDate.class, parser.getCurrentName());
      throw mappingException;
    }
  }

}
