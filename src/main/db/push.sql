-- Push categories and styles (frame PushDbWriter, from the push server's getCategoryStyle answer).
-- The table name jpush_catefory is the one the code writes to.

CREATE TABLE jpush_catefory (
    categoryName TEXT
);

CREATE TABLE jpush_style (
    styleName TEXT
);
