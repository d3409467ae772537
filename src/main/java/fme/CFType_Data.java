package fme;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class CFType_Data
{
    // "aaaa-mm-dd" (tolerante: 2025-02-30 é 2 de março); null se não for data
    static Date parse_date(String s)
    {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
