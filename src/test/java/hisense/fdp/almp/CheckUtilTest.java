/*
 * Pins down CheckUtil's per-field checks on SeqStrSingleProtocolItem: when an empty value fails,
 * which types a length limit applies to, what each DataType accepts, and how contains splits its
 * list. item sets only the data type, the required flag and the length.
 */
package hisense.fdp.almp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hisense.fdp.almp.ProtocolConstants.DataType;
import hisense.fdp.almp.ProtocolConstants.IsMust;
import hisense.fdp.almp.utils.CheckUtil;
import hisense.fdp.almp.worker.parser.seqstr.single_protocol.config.SeqStrSingleProtocolItem;

import org.junit.Test;

public class CheckUtilTest {

    private static SeqStrSingleProtocolItem item(DataType type, IsMust isMust, String length) {
        SeqStrSingleProtocolItem item = new SeqStrSingleProtocolItem();
        item.setITEM_DATA_TYPE(type);
        item.setITEM_IS_MUST(isMust);
        item.setITEM_LENGTH(length);
        return item;
    }

    @Test
    public void nullCheckFailsOnlyRequiredEmptyValues() {
        // Only a required item fails on an empty value, and "" fails the same as null; IsMust.NO
        // and a null flag both pass.
        assertFalse(CheckUtil.nullCheck("", item(DataType.STRING, IsMust.YES, null)));
        assertFalse(CheckUtil.nullCheck(null, item(DataType.STRING, IsMust.YES, null)));
        assertTrue(CheckUtil.nullCheck("x", item(DataType.STRING, IsMust.YES, null)));
        assertTrue(CheckUtil.nullCheck("", item(DataType.STRING, IsMust.NO, null)));
        assertTrue(CheckUtil.nullCheck("", item(DataType.STRING, null, null)));
    }

    @Test
    public void lenCheckLimitsStringsOnly() {
        // The length is an upper bound on characters: "abc" fits 3, while "abcd" does not.
        assertTrue(CheckUtil.lenCheck("abc", item(DataType.STRING, IsMust.YES, "3")));
        assertFalse(CheckUtil.lenCheck("abcd", item(DataType.STRING, IsMust.YES, "3")));
        // INTEGER ignores the length, so five digits pass a limit of 3.
        assertTrue(CheckUtil.lenCheck("12345", item(DataType.INTEGER, IsMust.YES, "3")));
        // A length of "0" or "" means no limit, while a non-numeric length such as "3a" fails the
        // check.
        assertTrue(CheckUtil.lenCheck("abcd", item(DataType.STRING, IsMust.YES, "0")));
        assertTrue(CheckUtil.lenCheck("abcd", item(DataType.STRING, IsMust.YES, "")));
        assertFalse(CheckUtil.lenCheck("abc", item(DataType.STRING, IsMust.YES, "3a")));
    }

    @Test
    public void typeCheckParsesEachType() {
        // INTEGER rejects a decimal point; FLOAT accepts one, and DOUBLE rejects letters.
        assertTrue(CheckUtil.typeCheck("88", item(DataType.INTEGER, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("8.8", item(DataType.INTEGER, IsMust.YES, null)));
        assertTrue(CheckUtil.typeCheck("8.8", item(DataType.FLOAT, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("abc", item(DataType.DOUBLE, IsMust.YES, null)));
        assertTrue(CheckUtil.typeCheck("anything", item(DataType.STRING, IsMust.YES, null)));
        // DATE accepts slashes as well as dashes, but not a day-first dotted form.
        assertTrue(CheckUtil.typeCheck("2020/01/02", item(DataType.DATE, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("02.01.2020", item(DataType.DATE, IsMust.YES, null)));
        // TIMESTAMP needs the time part, so a date alone fails.
        assertTrue(CheckUtil.typeCheck("2020-01-02 03:04:05", item(DataType.TIMESTAMP, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("2020-01-02", item(DataType.TIMESTAMP, IsMust.YES, null)));
        // Parsing is strict: month 13, day 40, trailing text and hour 25 all fail.
        assertFalse(CheckUtil.typeCheck("2020-13-40", item(DataType.DATE, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("2020-01-02x", item(DataType.DATE, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("2020-01-02 25:04:05", item(DataType.TIMESTAMP, IsMust.YES, null)));
        // BOOLEAN accepts upper-case "FALSE" but not arbitrary text; CHILDPROTOCOL rejects the
        // value given here.
        assertTrue(CheckUtil.typeCheck("FALSE", item(DataType.BOOLEAN, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("abc", item(DataType.BOOLEAN, IsMust.YES, null)));
        assertFalse(CheckUtil.typeCheck("x", item(DataType.CHILDPROTOCOL, IsMust.YES, null)));
    }

    @Test
    public void containsMatchesCommaSeparatedEntriesIgnoringCase() {
        // Entries are trimmed and compared whole, ignoring case: " report" matches "REPORT", but
        // "REP" matches neither entry.
        assertTrue(CheckUtil.contains("DATA, report", "REPORT"));
        assertFalse(CheckUtil.contains("DATA,REPORT", "REP"));
    }
}
