/*
 * Checks Tag, whose table, id column and label column differ from the Java names, through insert,
 * queries, update and remove.
 */
package com.sql.chain;

import com.sql.chain.Entities.Tag;
import com.sql.example.ExampleApplication;
import com.sql.helper.SqlHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = ExampleApplication.class)
class RenamedColumnTest {

    @Autowired
    private SqlHelper<Tag> sqlHelper;

    /**
     * Returns the object as built, not a row read back.
     */
    Tag save(String id, String label) {
        Tag tag = new Tag();
        tag.setId(id);
        tag.setLabel(label);
        tag.setNote("r1");
        sqlHelper.lambdaUpdate(Tag.class).insert(tag);
        return tag;
    }

    @Test
    void renamedIdAndColumn() {
        save("r1-a", "Drama");
        save("r1-b", "Comedy");
        save("r1-c", "Drama-2");
        // Lombok's equals compares every field, so tag_id and label_text must map back onto id and
        // label exactly.
        assertEquals(save("r1-d", "Alpha"), sqlHelper.lambdaQuery(Tag.class).getById("r1-d"));

        List<String> ids = sqlHelper.lambdaQuery(Tag.class).orderByDesc(Tag::getLabel)
                .like(true, Tag::getLabel, "Drama", com.sql.enums.SqlLike.RIGHT).list()
                .stream().map(Tag::getId).collect(Collectors.toList());
        // Drama% matches Drama and Drama-2; descending label order puts r1-c first.
        assertEquals(List.of("r1-c", "r1-a"), ids);
        Tag drama = sqlHelper.lambdaQuery(Tag.class).eq(Tag::getLabel, "Drama").one();
        assertEquals("r1-a", drama.getId());
        assertEquals("r1", drama.getNote());
        assertTrue(sqlHelper.lambdaUpdate(Tag.class).updateById(drama));
        // changed_at was filled by the update fill rule.
        assertNotNull(sqlHelper.lambdaQuery(Tag.class).getById("r1-a").getChanged());

        assertTrue(sqlHelper.lambdaUpdate(Tag.class).removeById("r1-b"));
        assertNull(sqlHelper.lambdaQuery(Tag.class).getById("r1-b"));
        // a, c and d remain with note r1 after b's removal.
        assertEquals(3, sqlHelper.lambdaQuery(Tag.class).eq(Tag::getNote, "r1").list().size());
    }
}
