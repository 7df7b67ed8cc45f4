// Stand-in for the JPush client SDK's protobuf message Type3Message (its fields are not used here).
package cn.jpush.proto.messages;

public class Type3Message {
}
