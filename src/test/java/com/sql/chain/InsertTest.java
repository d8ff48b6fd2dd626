/*
 * Exercises insert, insertOrUpdate and insertBatch against the shared test database, then checks
 * the stored rows with raw JdbcTemplate SQL, so the checks do not depend on the helper's own
 * reads. Each test marks its rows with its own prefix (i1-, i2-, i3-), so its WHERE and LIKE
 * filters match only that test's rows.
 */
package com.sql.chain;

import com.sql.chain.Entities.BadId;
import com.sql.chain.Entities.IntIdLog;
import com.sql.chain.Entities.LogEntry;
import com.sql.chain.Entities.Note;
import com.sql.chain.Entities.Tag;
import com.sql.chain.Entities.Token;
import com.sql.example.ExampleApplication;
import com.sql.example.UserInfo;
import com.sql.helper.SqlHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = ExampleApplication.class)
class InsertTest {

    @Autowired
    private SqlHelper sqlHelper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void insertAssignId() {
        UserInfo user = new UserInfo();
        user.setUserName("i1-a");
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).insert(user));
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM user_info WHERE user_name = ?", "i1-a");
        // The id field was null, so a positive stored id shows the ASSIGN_ID type produced one.
        assertTrue(((Long) row.get("id")) > 0);
        assertNotNull(row.get("create_time"));
        // The not-deleted value from @ParseLogic is written on insert; queryForMap returns this
        // column as a Boolean here.
        assertEquals(false, row.get("deleted"));

        Note note = new Note();
        note.setTitle("i1-n");
        note.setDraft("d");
        note.setTemp("t");
        assertTrue(sqlHelper.lambdaUpdate(Note.class).insert(note));
        // draft is insert-NEVER, so d is dropped; temp has no column, so the insert must also skip
        // it to succeed.
        assertNull(jdbcTemplate.queryForObject("SELECT draft FROM note WHERE title = ?", String.class, "i1-n"));

        // ASSIGN_ID on a String id is expected to fail rather than insert.
        assertThrows(RuntimeException.class, () -> sqlHelper.lambdaUpdate(BadId.class).insert(new BadId()));
    }

    @Test
    void insertOtherIdTypes() {
        Token token = new Token();
        token.setOwner("i2-t");
        assertTrue(sqlHelper.lambdaUpdate(Token.class).insert(token));
        // ASSIGN_UUID yields 32 lowercase hex characters with no dashes.
        assertTrue(jdbcTemplate.queryForObject("SELECT id FROM token WHERE owner = ?", String.class, "i2-t").matches("[0-9a-f]{32}"));

        Tag tag = new Tag();
        tag.setId("i2-red");
        tag.setNote("n");
        tag.setChanged(new Date());
        // Tag has no id type, so the id set by hand is stored under tag_id.
        assertTrue(sqlHelper.lambdaUpdate(Tag.class).insert(tag));
        assertEquals("n", jdbcTemplate.queryForObject("SELECT note FROM tag_item WHERE tag_id = ?", String.class, "i2-red"));
        tag.setId("i2-blue");
        // No row has tag_id i2-blue yet, so this inserts a second row.
        assertTrue(sqlHelper.lambdaUpdate(Tag.class).insertOrUpdate(tag));
        assertEquals("n", jdbcTemplate.queryForObject("SELECT note FROM tag_item WHERE tag_id = ?", String.class, "i2-blue"));

        LogEntry entry = new LogEntry();
        entry.setMessage("i2-log");
        assertTrue(sqlHelper.lambdaUpdate(LogEntry.class).insert(entry));
        // AUTO leaves the id to the database, which gives it a positive value.
        assertTrue(jdbcTemplate.queryForObject("SELECT id FROM log_entry WHERE message = ?", Long.class, "i2-log") > 0);
        // BIGINT 列映射到 Integer 字段失败时报错, 不返回 null
        assertThrows(RuntimeException.class, () -> sqlHelper.lambdaQuery(IntIdLog.class).eq("message", "i2-log").list());
    }

    @Test
    void insertBatch() {
        UserInfo bob = new UserInfo();
        bob.setUserName("i3-bob");
        UserInfo carol = new UserInfo();
        carol.setUserName("i3-carol");
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).insertBatch(Arrays.asList(bob, carol)));
        assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM user_info WHERE user_name LIKE 'i3-%'", Integer.class));
        // An empty list writes nothing and returns false instead of throwing.
        assertFalse(sqlHelper.lambdaUpdate(UserInfo.class).insertBatch(Collections.emptyList()));
        Note titled = new Note();
        titled.setTitle("i3-title");
        Note remarked = new Note();
        remarked.setRemark("i3-remark");
        // The two notes set different non-null fields, and the batch is expected to throw.
        assertThrows(RuntimeException.class, () -> sqlHelper.lambdaUpdate(Note.class).insertBatch(Arrays.asList(titled, remarked)));
        // Zero rows with an i3- title means titled was not left behind by the failed batch.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM note WHERE title LIKE 'i3-%'", Integer.class));
    }
}
