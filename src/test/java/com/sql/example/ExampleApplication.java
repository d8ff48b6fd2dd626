/*
 * Runs a demo against the configured database: inserts three users, queries by age, updates one by
 * id, removes another and prints each result.
 */
package com.sql.example;

import com.sql.annotion.EnableSqlPlus;
import com.sql.helper.SqlHelper;

import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例: 插入, 条件查询, 更新, 删除
 */
@SpringBootApplication
@EnableSqlPlus
public class ExampleApplication {

    public static void main(String[] args) {
        // try-with-resources closes the context when the demo ends.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            SqlHelper<UserInfo> sqlHelper = context.getBean(SqlHelper.class);
            for (String name : Arrays.asList("alice", "bob", "carol")) {
                UserInfo user = new UserInfo();
                user.setUserName(name);
                // Age is 20 plus the name length (alice 25, bob 23, carol 25), so the age-25 query
                // prints alice and carol.
                user.setAge(20 + name.length());
                sqlHelper.lambdaUpdate(UserInfo.class).insert(user);
            }
            System.out.println("年龄为25: " + sqlHelper.lambdaQuery(UserInfo.class).eq(UserInfo::getAge, 25).list());

            UserInfo bob = sqlHelper.lambdaQuery(UserInfo.class).eq(UserInfo::getUserName, "bob").one();
            UserInfo change = new UserInfo();
            change.setId(bob.getId());
            change.setAge(40);
            // Only age is set, so the other columns keep their values.
            sqlHelper.lambdaUpdate(UserInfo.class).updateById(change);
            System.out.println("更新后: " + sqlHelper.lambdaQuery(UserInfo.class).getById(bob.getId()));

            // UserInfo has a logic-delete field, so carol is marked deleted and left out of the
            // next list.
            sqlHelper.lambdaUpdate(UserInfo.class).eq(UserInfo::getUserName, "carol").remove();
            System.out.println("删除后: " + sqlHelper.lambdaQuery(UserInfo.class).orderByAsc(UserInfo::getUserName).list());
        }
    }
}
