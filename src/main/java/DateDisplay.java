/*
 * Holds one in-game date in three forms kept in step: year, month and day fields, a Calendar, and
 * the millisecond value of that day's midnight. advanceDays moves the date by whole days and
 * setDate jumps to a month and day of the stored year; both read the fields back from the
 * calendar. compareDate and getDayOfYear read the stored date, and drawDate paints it
 * right-aligned using two digit images.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DateDisplay {

    public short year = 2009;
    public byte month = 4;
    public byte day = 13;

    public Image smallDigits;
    public Image bigDigits;
    /**
     * Small glyph cell size in pixels; bigDigitWidth and bigDigitHeight fill the same drawNumber
     * positions for the big digits.
     */
    public byte digitWidth = 11;
    public byte digitHeight = 12;

    public byte bigDigitWidth = 16;
    public byte bigDigitHeight = 18;

    public Calendar calendar;
    public long timeMillis;


    public DateDisplay() {
        this.smallDigits = ImageLoader.loadImage("/gf/datenumber_small.png");
        this.bigDigits = ImageLoader.loadImage("/gf/datenumber_big.png");
        // The calendar starts at the current time, so every field down to milliseconds is
        // overwritten to pin the start date at midnight.
        this.calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1); // JAVA 月份从0开始。
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timeMillis = calendar.getTime().getTime();
    }

    public final void advanceDays(final int advanceAmount) {
        // Adds whole days in milliseconds and lets Calendar handle month and year rollover; 20
        // days from the 25th of a 30-day month reads back as the 15th of the next month.
        this.timeMillis += 86400000L * advanceAmount;
        this.calendar.setTime(new Date(this.timeMillis));
        this.year = (short)this.calendar.get(Calendar.YEAR);
        this.month = (byte)(this.calendar.get(Calendar.MONTH) + 1);
        this.day = (byte)this.calendar.get(Calendar.DAY_OF_MONTH);
    }


    //设置精确的日期:月/日
    public final void setDate(int month, int day) {
        // Uses the stored year. Calendar's lenient default rolls over out-of-range values, so
        // month 1, day 32 reads back as month 2, day 1, and month 12, day 32 as January of the
        // next year; that is why year, month and day are read back instead of copied.
        this.calendar.set(Calendar.YEAR, this.year);
        this.calendar.set(Calendar.MONTH, month-1); // JAVA 月份从0开始。
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.timeMillis = calendar.getTime().getTime();
        this.year = (short)this.calendar.get(Calendar.YEAR);
        this.month = (byte)(this.calendar.get(Calendar.MONTH) + 1); // JAVA时间从0开始。
        this.day = (byte)this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final short getDayOfYear() {
        //1/1
        Calendar jan1 = Calendar.getInstance();
        jan1.set(Calendar.YEAR, 2009);
        jan1.set(Calendar.MONTH, 0); // JAVA 月份从0开始。
        jan1.set(Calendar.DAY_OF_MONTH, 1);
        jan1.set(Calendar.HOUR_OF_DAY, 0);
        jan1.set(Calendar.MINUTE, 0);
        jan1.set(Calendar.SECOND, 0);
        jan1.set(Calendar.MILLISECOND, 0);
        // Counts whole days from the first day of the year fixed in jan1, plus one, so that first
        // day is 1 and the tenth day is 10.
        long days = (timeMillis - jan1.getTime().getTime()) / 86400000 + 1;
        return (short)days;
    }
    
    
    /**
     * Compares the given month and day in the stored year with the held calendar: returns 1 when
     * the given date is earlier, -1 when later, and 0 when equal. Both calendars sit at midnight,
     * so the same date compares equal.
     */
    public final int compareDate(int month, int day) {
        int ret = 0;
        Calendar givenDate = Calendar.getInstance();
        givenDate.set(Calendar.YEAR, this.year);
        givenDate.set(Calendar.MONTH, month-1); // JAVA 月份从0开始。
        givenDate.set(Calendar.DAY_OF_MONTH, day);
        givenDate.set(Calendar.HOUR_OF_DAY, 0);
        givenDate.set(Calendar.MINUTE, 0);
        givenDate.set(Calendar.SECOND, 0);
        givenDate.set(Calendar.MILLISECOND, 0);
        if (givenDate.before(this.calendar)) {
            //指定日期在前
            ret = 1;
        } else if (givenDate.after(this.calendar)) {
            //指定日期在后
            ret = -1;
        } else {
            //日期相同
            ret = 0;
        }
        return ret;
    }

    /**
     * Draws right-aligned at x and top y: a filled pill, small glyphs with the month
     * number, and the big day number raised 6 pixels. The reserved width is 11 + 16 per day digit
     * + 11 + 11 per month digit; day 5, month 12 gives 60, so the pill spans from x-66 to x+10.
     */
    public final void drawDate(final Graphics g, final int x, final int y) {
        g.setColor(16512995);
        int drawWidth = digitWidth;
        drawWidth += ((day > 9) ? bigDigitWidth*2 : bigDigitWidth); 
        drawWidth += digitWidth;
        drawWidth += ((month > 9) ? digitWidth*2 : digitWidth);
        g.fillArc(x - drawWidth - 6, y, digitHeight, digitHeight, 0, 360);
        g.fillRect(x - drawWidth, y, drawWidth + 10, digitHeight);
        // Every piece is placed by its right edge.
        g.drawRegion(this.smallDigits, 121, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.RIGHT);
        DataParser.drawNumber(g, day, x - digitWidth, y - 6, bigDigits, bigDigitWidth, bigDigitHeight, Graphics.TOP | Graphics.RIGHT);
        drawWidth = digitWidth;
        drawWidth += ((day > 9) ? bigDigitWidth*2 : bigDigitWidth);
        g.drawRegion(this.smallDigits, 110, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, x - drawWidth, y, Graphics.TOP | Graphics.RIGHT);
        drawWidth += digitWidth;
        DataParser.drawNumber(g, month, x - drawWidth, y, this.smallDigits, digitWidth, digitHeight, Graphics.TOP | Graphics.RIGHT);
    }
}
